/*
 * Wraps a pull-to-refresh expandable list in a container view that shows loading, empty, success
 * or failure states and drives paging. startRequest binds the adapter and the caller's listener,
 * then asks that listener to load. The listener sends its ResponseResult to innerHandler, which
 * ends the refresh animation, updates the page index and pull mode, switches the displayed state
 * and forwards a copy to the caller's handler. Pull-down restarts at page 1 and restores initMode,
 * while pull-up advances index first. index, initMode, outHandler, successView and
 * tvFailureMessage are inherited fields shared across these steps.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.user.R;

/**
 * 
 * @ClassName: PullToRefreshExpandableListViewEx
 * @Description: TODO(可展开列表view的封装)
 */
public class PullToRefreshExpandableListViewEx extends PullToRefreshBaseView {
	private PullToRefreshExpandableListView mPullToRefreshExpandableListView;

	/**
	 * @Description: 内部Handler，用于接收请求结果，然后切换状态
	 */
	private Handler innerHandler = new Handler() {
		// The Handler is built with no arguments while the view is constructed, so it binds to
		// that thread's looper. Results are therefore handled on that thread, whichever thread the
		// listener loaded on.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// A positive what means obj holds a ResponseResult; zero or negative is a failure with
			// no result to read. Both branches call onRefreshComplete so the pull header stops
			// spinning.
			if (msg.what > 0) {
				ResponseResult result = (ResponseResult) msg.obj;
				mPullToRefreshExpandableListView.onRefreshComplete();

				if (result.code == 0) {
					// A result with no page info is treated as unpaged: PULL_FROM_START keeps
					// pull-down only and turns off load-more.
					if (result.page == null) {
						mPullToRefreshExpandableListView
								.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						int totalPage = result.page.getTotalPage();
						// The server's page index replaces the local one. For example, pageIndex 3
						// with totalPage 3 gives 3 >= 3, so pull-up stays disabled until a
						// pull-down restores initMode.
						index = result.page.getPageIndex();
						if (index >= totalPage) {
							mPullToRefreshExpandableListView
									.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}

					// The empty/success choice applies only to code 0 results; dataSize 0 shows
					// the empty state even when paging info is present.
					if (result.dataSize == 0) {
						switchType(PullToRefreshResultType.EMPTY);
					} else {
						switchType(PullToRefreshResultType.LOAD_SUCCESS);
					}
				} else {
					switchType(PullToRefreshResultType.LOAD_FAILURE);
					// The text is set after switching to the failure state, so that view shows the
					// server's message.
					tvFailureMessage.setText(result.message);
				}
			} else {
				mPullToRefreshExpandableListView.onRefreshComplete();
				switchType(PullToRefreshResultType.LOAD_FAILURE);
			}

			if (outHandler != null) {
				// The handled message is still being dispatched and is recycled once handleMessage
				// returns, so a copy is sent. The caller receives every result, success or
				// failure, after this view has updated its own state.
				outHandler.sendMessage(Message.obtain(msg));
			}
		};
	};

	/**
	 * 
	 * @Title: PullToRefreshExpandableListViewEx
	 * @Description: TODO(PullToRefreshExpandableListViewEx的默认构造函数)
	 */
	public PullToRefreshExpandableListViewEx(Context context) {
		super(context);
		init();
	}

	/**
	 * 
	 * @Title: PullToRefreshExpandableListViewEx
	 * @Description: TODO(PullToRefreshExpandableListViewEx的默认构造函数)
	 */
	public PullToRefreshExpandableListViewEx(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Inflating with a null root drops the root's XML layout params, so MATCH_PARENT params are
	 * given to addView. initMode is applied here, before any startRequest.
	 */
	private void init() {
		successView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_expandable_list_success, null);
		mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) successView
				.findViewById(R.id.pull_refresh_list);
		mPullToRefreshExpandableListView.setMode(initMode);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(successView, params);
	}

	/**
	 * 
	 * @Title: startRequest
	 * @Description: TODO 开始查询以及添加下拉刷新效果
	 * @param @param outHandler
	 * @param @param adapter ExpandableListView的数据源Adapter
	 * @param @param mPullRefreshListener 下拉刷新监听
	 * @param @param mReconnectOnListener 重新加载监听
	 * @return void
	 */
	public void startRequest(Handler mOutHandler, BaseExpandableListAdapter adapter,
			PullToRefreshListener mPullRefreshListener,
			ReconnectOnListener mReconnectOnListener) {
		// Uses 0 for dividerPadding.
		startRequest(0, mOutHandler, adapter, mPullRefreshListener, mReconnectOnListener);
	}

	/**
	 * 
	 * @Title: startRequest
	 * @Description: TODO 开始查询以及添加下拉刷新效果
	 * @param dividerPadding
	 * @param @param outHandler
	 * @param @param adapter ExpandableListView的数据源Adapter
	 * @param @param mPullRefreshListener 下拉刷新监听
	 * @param @param mReconnectOnListener 重新加载监听
	 * @return void
	 */
	public void startRequest(int dividerPadding, Handler mOutHandler,
			BaseExpandableListAdapter adapter, PullToRefreshListener mPullRefreshListener,
			ReconnectOnListener mReconnectOnListener) {
		this.outHandler = mOutHandler;
		this.pullRefreshListener = mPullRefreshListener;
		this.reconnectOnListener = mReconnectOnListener;

		// Must run before the user can pull, since the refresh listener is installed only here.
		// Calling it again replaces the handler, listeners and adapter and restarts at page 1.
		mPullToRefreshExpandableListView.getRefreshableView().setAdapter(adapter);
		index = 1;

		mPullToRefreshExpandableListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						switchType(PullToRefreshResultType.LOADING);
						// Restores the mode that the last-page check may have narrowed to
						// PULL_FROM_START, so load-more works again after a refresh.
						mPullToRefreshExpandableListView.setMode(initMode);
						index = 1;
						if (pullRefreshListener != null) {
							pullRefreshListener
									.onPullDownToRefresh(innerHandler);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// index is raised before the listener is asked, so getIndex returns the
						// page to fetch. For example, it moves 1 to 2 after the first page; the
						// result's pageIndex then overwrites it.
						index++;
						if (pullRefreshListener != null) {
							pullRefreshListener.onPullUpToRefresh(innerHandler);
						}
					}
				});

		if (pullRefreshListener != null) {
			// When this runs on the handler's thread, a result sent to innerHandler is queued
			// rather than handled inline, so it is processed after the LOADING switch below.
			pullRefreshListener.onStartRequest(innerHandler);
		}

		switchType(PullToRefreshResultType.LOADING);
	}

	@Override
	public int getIndex() {
		return index;
	}

	public void setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode) {
		// Keeping the mode in initMode means every later pull-down restores this mode rather than
		// the constructor default.
		initMode = mode;
		mPullToRefreshExpandableListView.setMode(mode);
	}

	public ExpandableListView getExpandableListView() {
		return mPullToRefreshExpandableListView.getRefreshableView();
	}
}
