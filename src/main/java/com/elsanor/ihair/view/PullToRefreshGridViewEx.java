/*
 * Wraps a pull-to-refresh grid in a container view that shows loading, empty, success or failure
 * states and handles paged loading. startRequest sets the column count and adapter, installs
 * refresh callbacks and asks the caller's listener for the first page. Each result comes back
 * through innerHandler, which stops the refresh animation, takes the page index from the result,
 * and narrows the pull mode to pull-down only on the last page or when there is no paging. It then
 * switches the displayed state and passes a copy to the caller's handler. The inherited fields
 * index, initMode and outHandler carry state between these calls.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.user.R;

/**
 * 
 * @ClassName: PullToRefreshGridViewEx
 * @Description: TODO(网格view的封装)
 */
public class PullToRefreshGridViewEx extends PullToRefreshBaseView {
	private PullToRefreshGridView mPullToRefreshGridView;

	/**
	 * @Description: 内部Handler，用于接收请求结果，然后切换状态
	 */
	private Handler innerHandler = new Handler() {
		// Created during construction with no looper argument, the Handler runs on the
		// constructing thread, so view updates below happen there.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// what > 0 is the only case where obj is read as a ResponseResult. Any other value is
			// shown as a failure with no message set.
			if (msg.what > 0) {
				ResponseResult result = (ResponseResult) msg.obj;
				mPullToRefreshGridView.onRefreshComplete();

				if (result.code == 0) {
					// No page object means the data is not paged, so only pull-down stays enabled.
					if (result.page == null) {
						mPullToRefreshGridView
								.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						int totalPage = result.page.getTotalPage();
						// The local page counter follows the server. If pageIndex reaches
						// totalPage (e.g. 5 of 5), pull-up is turned off; a pull-down puts
						// initMode back.
						index = result.page.getPageIndex();
						if (index >= totalPage) {
							mPullToRefreshGridView
									.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}

					// dataSize 0 shows the empty state even when paging info is present.
					if (result.dataSize == 0) {
						switchType(PullToRefreshResultType.EMPTY);
					} else {
						switchType(PullToRefreshResultType.LOAD_SUCCESS);
					}
				} else {
					switchType(PullToRefreshResultType.LOAD_FAILURE);
					// The failure view receives the result's message after the switch.
					tvFailureMessage.setText(result.message);
				}
			} else {
				mPullToRefreshGridView.onRefreshComplete();
				switchType(PullToRefreshResultType.LOAD_FAILURE);
			}

			if (outHandler != null) {
				// A copy is forwarded because the handled message is recycled after dispatch. The
				// outer handler sees every outcome after this grid has updated.
				outHandler.sendMessage(Message.obtain(msg));
			}
		};
	};

	/**
	 * 
	 * @Title: PullToRefreshGridViewEx
	 * @Description: TODO(PullToRefreshGridViewEx的默认构造函数)
	 */
	public PullToRefreshGridViewEx(Context context) {
		super(context);
		init();
	}

	/**
	 * 
	 * @Title: PullToRefreshGridViewEx
	 * @Description: TODO(PullToRefreshGridViewEx的默认构造函数)
	 */
	public PullToRefreshGridViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The layout is inflated without a parent, so its root XML params are ignored and full-size
	 * params are passed to addView.
	 */
	private void init() {
		successView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_grid_success, null);
		mPullToRefreshGridView = (PullToRefreshGridView) successView
				.findViewById(R.id.pull_refresh_grid);
		mPullToRefreshGridView.setMode(initMode);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(successView, params);
	}

	/**
	 * 
	 * @Title: startRequest
	 * @Description: TODO 开始查询以及添加下拉刷新效果
	 * @param @param outHandler
	 * @param @param adapter GridView的数据源Adapter
	 * @param @param mPullRefreshListener 下拉刷新监听
	 * @param @param mReconnectOnListener 重新加载监听
	 * @return void
	 */
	public void startRequest(Handler mOutHandler, BaseAdapter adapter,
			PullToRefreshListener mPullRefreshListener,
			ReconnectOnListener mReconnectOnListener) {
		// Defaults to dividerPadding 0 and 3 columns.
		startRequest(0, 3, mOutHandler, adapter, mPullRefreshListener, mReconnectOnListener);
	}

	/**
	 * 
	 * @Title: startRequest
	 * @Description: TODO 开始查询以及添加下拉刷新效果
	 * @param dividerPadding 间距
	 * @param numColumns 列数
	 * @param @param outHandler
	 * @param @param adapter GridView的数据源Adapter
	 * @param @param mPullRefreshListener 下拉刷新监听
	 * @param @param mReconnectOnListener 重新加载监听
	 */
	public void startRequest(int dividerPadding, int numColumns, Handler mOutHandler,
			BaseAdapter adapter, PullToRefreshListener mPullRefreshListener,
			ReconnectOnListener mReconnectOnListener) {
		this.outHandler = mOutHandler;
		this.pullRefreshListener = mPullRefreshListener;
		this.reconnectOnListener = mReconnectOnListener;
		
		// As in the list versions, index is reset to 1 here, so a second startRequest starts
		// from the first page.
		index = 1;
		// numColumns is applied before the adapter is attached, so the first layout already uses
		// that column count.
		mPullToRefreshGridView.getRefreshableView().setNumColumns(numColumns);
		mPullToRefreshGridView.getRefreshableView().setAdapter(adapter);

		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						String label = DateUtils.formatDateTime(
								getContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						
						// Pull-down switches to PULL_TO_REFRESH, while the first load in
						// startRequest switches to LOADING.
						switchType(PullToRefreshResultType.PULL_TO_REFRESH);
						// This re-enables pull-up if the last-page check had limited the grid to
						// PULL_FROM_START.
						mPullToRefreshGridView.setMode(initMode);
						index = 1;
						if (pullRefreshListener != null) {
							pullRefreshListener
									.onPullDownToRefresh(innerHandler);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The counter advances before the listener fetches, so getIndex gives the
						// next page number. For example, index 2 becomes 3 and is then confirmed
						// by the result's pageIndex.
						index++;
						if (pullRefreshListener != null) {
							pullRefreshListener.onPullUpToRefresh(innerHandler);
						}
					}
				});

		if (pullRefreshListener != null) {
			// With startRequest on the handler's thread, anything the listener sends to
			// innerHandler waits in the queue until after the LOADING switch below.
			pullRefreshListener.onStartRequest(innerHandler);
		}

		switchType(PullToRefreshResultType.LOADING);
	}
	
	@Override
	public int getIndex() {
		return index;
	}

	public void setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode) {
		// Also saved as initMode, so the pull-down callback restores this mode.
		initMode = mode;
		mPullToRefreshGridView.setMode(mode);
	}

	public GridView getGridView() {
		return mPullToRefreshGridView.getRefreshableView();
	}
}
