/*
 * Wraps a staggered grid in a pull-to-refresh view and uses the same request and result flow as
 * the other pull views: startRequest stores the caller's handler and listeners, installs pull
 * callbacks and asks the listener for data, and innerHandler turns each result into a visible
 * state before forwarding a copy of the message. Pull-up is turned off by narrowing the mode to
 * PULL_FROM_START once there is no page info or the last page has arrived. A pull-down restores
 * initMode, which setMode records, so pull-up works again after a refresh.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView2;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.user.R;

/**
 * stagger类型的PullToRefresh
 *
 */
public class PullToRefreshStaggeredGridViewEx extends PullToRefreshBaseView {
	private PullToRefreshStaggeredGridView2 mPullToRefreshGridView;
	
	private Handler innerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A positive what means obj holds a ResponseResult; any other value is treated as a
			// failure.
			if (msg.what > 0) {
				ResponseResult result = (ResponseResult) msg.obj;
				mPullToRefreshGridView.onRefreshComplete();
				if (result.code == 0) {
					if (result.page == null) {
						// Without page info, only pull-down stays enabled.
						mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						int totalPage = result.page.getTotalPage();
						index = result.page.getPageIndex();
						// Example: totalPage 3 with index 3 leaves only pull-down; index 2 leaves
						// the mode as it is, so pull-up still works.
						if (index >= totalPage) {// 如果已经是最后一页
							mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
					//判断0条数据
					if (result.dataSize == 0) {
						switchType(PullToRefreshResultType.EMPTY);
					} else {
						switchType(PullToRefreshResultType.LOAD_SUCCESS);
					}
				}else {
					switchType(PullToRefreshResultType.LOAD_FAILURE);
					tvFailureMessage.setText(result.message);
				}
			}else {
				// A failure leaves the mode unchanged, so the user can pull again.
				mPullToRefreshGridView.onRefreshComplete();
				switchType(PullToRefreshResultType.LOAD_FAILURE);
			}
			if (outHandler != null) {
				// A copy is sent because the original is recycled after handling.
				outHandler.sendMessage(Message.obtain(msg));
			}
		}
	};

	public PullToRefreshStaggeredGridViewEx(Context context) {
		super(context);
		init();
	}

	public PullToRefreshStaggeredGridViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		successView = LayoutInflater.from(getContext()).inflate(R.layout.layout_staggered_success, null);
		mPullToRefreshGridView = (PullToRefreshStaggeredGridView2) successView.findViewById(R.id.pull_refresh_staggered);
		// Applies the inherited initMode, which setMode can change later.
		mPullToRefreshGridView.setMode(initMode);
		addView(successView,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 开始获取数据
	 * 
	 * @param mOutHandler
	 * @param adapter
	 * @param mPullRefreshListener
	 * @param mReconnectOnListener
	 */
	public void startRequest(Handler mOutHandler, BaseAdapter adapter, PullToRefreshListener mPullRefreshListener, ReconnectOnListener mReconnectOnListener) {
		// Uses an item margin of 0 and two columns.
		startRequest(0, 2, mOutHandler, adapter, mPullRefreshListener, mReconnectOnListener);
	}

	/**
	 * 开始获取数据
	 * 
	 * @param itemMargin item间距
	 * @param numColumns 列数
	 * @param mOutHandler
	 * @param mPullRefreshListener
	 * @param mReconnectOnListener
	 */
	public void startRequest(int itemMargin, int numColumns, Handler mOutHandler, BaseAdapter adapter, PullToRefreshListener mPullRefreshListener, ReconnectOnListener mReconnectOnListener) {
		this.outHandler = mOutHandler;
		this.pullRefreshListener = mPullRefreshListener;
		this.reconnectOnListener = mReconnectOnListener;
		// As in the list versions, index is reset to 1, so a retry after a failed pull-up starts
		// from the first page.
		index = 1;
		mPullToRefreshGridView.getRefreshableView().setColumnCount(numColumns, false);
		mPullToRefreshGridView.getRefreshableView().setAdapter(adapter);
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// The header label shows the current date and time, with abbreviated names, as the
				// last update time.
				String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				switchType(PullToRefreshResultType.LOADING);
				// Restores the full mode, because an earlier last-page result may have limited it
				// to pull-down only.
				mPullToRefreshGridView.setMode(initMode);
				index = 1;
				if (pullRefreshListener != null) {
					pullRefreshListener.onPullDownToRefresh(innerHandler);
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Increments before the request, so the listener reads the next page through
				// getIndex.
				index++;
				if (pullRefreshListener != null) {
					pullRefreshListener.onPullUpToRefresh(innerHandler);
				}
			}
		});
		if (pullRefreshListener != null) {
			pullRefreshListener.onStartRequest(innerHandler);
		}
		// Runs after the request starts. When this is called on the handler's thread, a result
		// sent to innerHandler is handled only after this method returns, so LOADING does not
		// overwrite it.
		switchType(PullToRefreshResultType.LOADING);
	}

	@Override
	public int getIndex() {
		return index;
	}
	
	/**
	 * Records the mode as initMode, so each pull-down restores it.
	 */
	public void setMode(PullToRefreshBase.Mode mode) {
		initMode = mode;
		mPullToRefreshGridView.setMode(mode);
	}

	public StaggeredGridView getStaggeredGridView() {
		return mPullToRefreshGridView.getRefreshableView();
	}

}
