/*
 * Puts a pull-to-refresh list inside a container view that switches between loading, empty,
 * success and failure states and tracks the current page. startRequest attaches the adapter,
 * installs pull-down and pull-up callbacks and calls the caller's listener to start the first
 * load. The listener reports back through innerHandler, which ends the refresh animation and
 * copies the page index from the result. It limits the list to pull-down only when the data is
 * unpaged or on its last page, picks the display state and forwards a copy of the message to the
 * caller. With showLoading false, the loading state switches on startup and pull-down are skipped.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.user.R;

/**
 * 
 * @ClassName: PullToRefreshListViewEx
 * @Description: TODO(列表view的封装)
 */
public class PullToRefreshListViewEx extends PullToRefreshBaseView {

	private PullToRefreshListView mPullRefreshListView;

	/**
	 * @Fields innerHandler : 内部Handler，用于接收请求结果，然后切换状态
	 */
	private Handler innerHandler = new Handler() {
		// This Handler belongs to the looper of the thread that constructs the view, so every
		// result is applied on that thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only a positive what is read as a ResponseResult in obj. Other values fall to the
			// failure branch without message text, and onRefreshComplete runs either way.
			if (msg.what > 0) {
				ResponseResult result = (ResponseResult) msg.obj;
				mPullRefreshListView.onRefreshComplete();

				if (result.code == 0) {
					// A null page marks unpaged data; PULL_FROM_START removes load-more.
					if (result.page == null) {
						mPullRefreshListView
								.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						int totalPage = result.page.getTotalPage();
						// index is set from the server's pageIndex. With pageIndex 2 and totalPage
						// 2 the check 2 >= 2 holds, so pull-up is disabled until pull-down resets
						// the mode.
						index = result.page.getPageIndex();
						if (index >= totalPage) {
							mPullRefreshListView
									.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}

					// Only for code 0: no items shows the empty state, otherwise the list.
					if (result.dataSize == 0) {
						switchType(PullToRefreshResultType.EMPTY);
					} else {
						switchType(PullToRefreshResultType.LOAD_SUCCESS);
					}
				} else {
					switchType(PullToRefreshResultType.LOAD_FAILURE);
					// The result's message fills the failure view after switching to it.
					tvFailureMessage.setText(result.message);
				}
			} else {
				mPullRefreshListView.onRefreshComplete();
				switchType(PullToRefreshResultType.LOAD_FAILURE);
			}

			if (outHandler != null) {
				// The message in hand is recycled after dispatch, so a copy goes out. The caller's
				// handler gets success and failure alike, after the list state is updated.
				outHandler.sendMessage(Message.obtain(msg));
			}
		};

	};

	/**
	 * 
	 * @Title: PullToRefreshListViewEx
	 * @Description: TODO(PullToRefreshListViewEx的默认构造函数)
	 */
	public PullToRefreshListViewEx(Context context) {
		super(context);
		init();
	}

	/**
	 * 
	 * @Title: PullToRefreshListViewEx
	 * @Description: TODO(PullToRefreshListViewEx的默认构造函数)
	 */
	public PullToRefreshListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// A null parent means the layout root's XML params are discarded, so match-parent params
		// are passed to addView.
		successView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_success, null);
		mPullRefreshListView = (PullToRefreshListView) successView.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(initMode);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(successView, params);
	}

	/**
	 * 
	 * @Title: startRequest
	 * @Description: TODO 开始查询以及添加下拉刷新效果
	 * @param @param outHandler 外部接口
	 * @param @param adapter ListView的数据源Adapter
	 * @param @param mPullRefreshListener 下拉刷新监听
	 * @param @param mReconnectOnListener 重新加载监听
	 * @return void
	 */
	public void startRequest(Handler outHandler, BaseAdapter adapter,
			PullToRefreshListener mPullRefreshListener,
			ReconnectOnListener mReconnectOnListener) {
		// Delegates with dividerPadding 0 and showLoading true.
		startRequest(0, true, outHandler, adapter, mPullRefreshListener, mReconnectOnListener);
	}

	/**
	 * 
	 * @Title: startRequest
	 * @Description: TODO 开始查询以及添加下拉刷新效果
	 * @param @param outHandler 外部接口
	 * @param @param adapter ListView的数据源Adapter
	 * @param @param mPullRefreshListener 下拉刷新监听
	 * @return void
	 */
	public void startRequest(int dividerPadding, Handler outHandler,
			BaseAdapter adapter, PullToRefreshListener mPullRefreshListener,
			ReconnectOnListener mReconnectOnListener) {
		// Delegates with showLoading true.
		startRequest(0, true, outHandler, adapter, mPullRefreshListener, mReconnectOnListener);
	}
	
	/**
	 * 
	 * @Title: startRequest
	 * @Description: TODO 开始查询以及添加下拉刷新效果
	 * @param @param dividerPadding
	 * @param @param showLoading 是否显示一开始“正在加载..”的进度
	 * @param @param outHandler
	 * @param @param adapter ListView的数据源Adapter
	 * @param @param mPullRefreshListener 下拉刷新监听
	 * @param @param mReconnectOnListener 重新加载监听
	 * @return void
	 */
	public void startRequest(int dividerPadding, final boolean showLoading,
			Handler outHandler, BaseAdapter adapter,
			PullToRefreshListener mPullRefreshListener,
			ReconnectOnListener mReconnectOnListener) {
		this.outHandler = outHandler;
		this.pullRefreshListener = mPullRefreshListener;
		this.reconnectOnListener = mReconnectOnListener;

		// Calling this again swaps the adapter, handler and listeners and restarts from page 1.
		// The refresh callbacks exist only after the first call.
		mPullRefreshListView.getRefreshableView()
				.setAdapter(adapter);
		index = 1;

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// showLoading is final so this callback can read it; when false, a
						// pull-down leaves the current view in place and only the pull header
						// shows progress.
						if (showLoading) {
							switchType(PullToRefreshResultType.PULL_TO_REFRESH);
						}
						// Undoes any PULL_FROM_START set by the last-page check, so load-more is
						// possible again after a refresh.
						mPullRefreshListView.setMode(initMode);
						index = 1;
						if (pullRefreshListener != null) {
							pullRefreshListener
									.onPullDownToRefresh(innerHandler);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the fetch so the listener can read the wanted page
						// from getIndex, e.g. 1 to 2. The result's pageIndex then replaces it.
						index++;
						if (pullRefreshListener != null) {
							pullRefreshListener.onPullUpToRefresh(innerHandler);
						}
					}
				});

		if (pullRefreshListener != null) {
			// When called on the handler's thread, a result sent to innerHandler is queued until
			// this method returns, so the LOADING switch below comes first.
			pullRefreshListener.onStartRequest(innerHandler);
		}
		if (showLoading) {
			switchType(PullToRefreshResultType.LOADING);
		}
	}

	@Override
	public int getIndex() {
		return index;
	}

	public void setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode) {
		// Stored in initMode so pull-down restores this mode, not the earlier one.
		initMode = mode;
		mPullRefreshListView.setMode(mode);
	}

	public ListView getListView() {
		return mPullRefreshListView.getRefreshableView();
	}

}
