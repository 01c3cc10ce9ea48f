/*
 * Hosts a pull-down-to-refresh frame around a RecyclerView with a load-more footer, and shows it
 * or the base view's loading, empty or failure state through switchType. startRequest keeps the
 * caller's handler and listeners, sets the page index to 1, shows LOADING, installs the pull-down
 * and load-more callbacks, and then asks the listener for the first page. Each listener callback
 * receives innerHandler, and the listener reports results by sending messages to it. handleMessage
 * closes the refresh header, sets the footer from the page info, picks the visible state, and
 * forwards a copy of the message to the caller's handler. The constructors run init, which creates
 * the frame and list that startRequest uses.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerView;
import com.elsanor.ihair.view.ultimaterecyclerview.FootStatus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 使用了上拉加载,下拉刷新RecyclerView,
 */
public class PullToRefreshRecyclerViewEx extends PullToRefreshBaseView {
	private PtrClassicFrameLayout ptrFrame;// 下拉刷新框架
	private FootRecyclerView ptrFootRecyclerView;// 增加了上拉Footer布局
	
	/**
	 * A message with a positive what carries a ResponseResult in obj, and any other what is
	 * treated as a failure with no payload. The Handler is bound to the looper of the thread that
	 * constructs the view, so handleMessage runs there.
	 */
	private Handler innerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what > 0) {
				ResponseResult result = (ResponseResult) msg.obj;
				// Runs before any branch, so the refresh header closes on success, server error
				// and failure alike.
				ptrFrame.refreshComplete();
				if (result.code == 0) {
					if (result.page == null) {
						ptrFootRecyclerView.setFootStatus(FootStatus.NONE);
					} else {
						int totalPage = result.page.getTotalPage();
						int totalSize = result.page.getTotalSize();
						// The index takes the page number from the server, so the next loadMore
						// increments from that value and not from a local count.
						index = result.page.getPageIndex();
						// Example: totalSize 15 gives NONE whatever the page count; totalSize 45,
						// totalPage 3 and index 3 gives END; the same with index 2 gives
						// LOADING_FINISH, so more can be loaded.
						if (totalSize < 20) {// 不够一页
							ptrFootRecyclerView.setFootStatus(FootStatus.NONE);
						} else if (index >= totalPage) {// 如果已经是最后一页
							ptrFootRecyclerView.setFootStatus(FootStatus.END);
						} else {
							ptrFootRecyclerView.setFootStatus(FootStatus.LOADING_FINISH);
						}
					}
					//判断0条数据,但本地没有数据
					if (result.dataSize == 0 && ptrFootRecyclerView.getAdapter().getItemCount() == 0) {
						switchType(PullToRefreshResultType.EMPTY);
					} else {
						switchType(PullToRefreshResultType.LOAD_SUCCESS);
					}
				}else {
					switchType(PullToRefreshResultType.LOAD_FAILURE);
					tvFailureMessage.setText(result.message);
				}
			}else {
				// The footer leaves LOADING here, so a failed load-more can be tried again.
				ptrFrame.refreshComplete();
				ptrFootRecyclerView.setFootStatus(FootStatus.LOADING_FINISH);
				switchType(PullToRefreshResultType.LOAD_FAILURE);
			}
			// Sends a copy because the original message is recycled once handleMessage returns and
			// cannot be sent on while it is being handled.
			if (outHandler != null) {
				outHandler.sendMessage(Message.obtain(msg));
			}
		}
	};

	public PullToRefreshRecyclerViewEx(Context context) {
		super(context);
		init();
	}

	public PullToRefreshRecyclerViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflated without a parent and then added with match-parent params below, so it fills
		// this view.
		successView = LayoutInflater.from(getContext()).inflate(R.layout.layout_recycler_success, null);
		ptrFootRecyclerView = (FootRecyclerView) successView.findViewById(R.id.ptrFootRecyclerView);
		ptrFrame = (PtrClassicFrameLayout) successView.findViewById(R.id.ptrFrame);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setResistance(1.7f);// 拉的阻力
		// The header must be pulled to 1.2 times its height before a refresh starts, with a
		// resistance of 1.7 applied to the finger movement.
		ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);// 拉的高度
		ptrFrame.setDurationToClose(200);// 刷新后收缩时间
		ptrFrame.setDurationToCloseHeader(800);// 头部收缩时间
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setKeepHeaderWhenRefresh(true);
		addView(successView,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 开始获取数据
	 * 
	 * @param mOutHandler
	 * @param mPullRefreshListener
	 * @param mReconnectOnListener
	 */
	public void startRequest(Handler mOutHandler, PullToRefreshListener mPullRefreshListener, ReconnectOnListener mReconnectOnListener) {
		// Passes a divider padding of 0.
		startRequest(0, mOutHandler, mPullRefreshListener, mReconnectOnListener);
	}

	/**
	 * 开始获取数据
	 * 
	 * @param dividerPadding 分隔线高度
	 * @param mOutHandler
	 * @param mPullRefreshListener
	 * @param mReconnectOnListener
	 */
	public void startRequest(int dividerPadding, Handler mOutHandler, PullToRefreshListener mPullRefreshListener, ReconnectOnListener mReconnectOnListener) {
		this.outHandler = mOutHandler;
		this.pullRefreshListener = mPullRefreshListener;
		this.reconnectOnListener = mReconnectOnListener;
		index = 1;
		switchType(PullToRefreshResultType.LOADING);
		// Each call replaces the previous refresh handler and load-more listener, so the latest
		// listeners receive every callback.
		ptrFrame.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull-down restarts from page 1 and sets the footer to its pull-down status
				// before the listener is asked for data.
				switchType(PullToRefreshResultType.PULL_TO_REFRESH);
				ptrFootRecyclerView.setFootStatus(FootStatus.PULL_DOWN_TO_REFRESH);
				index = 1;
				if (pullRefreshListener != null) {
					pullRefreshListener.onPullDownToRefresh(innerHandler);
				}
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull only when the content cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		//滑动到底部,上拉加载
		ptrFootRecyclerView.setOnLoadMoreListener(new FootRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// The index goes up before the request, so the listener reads the next page
				// through getIndex. It goes up even when no listener is set.
				index++;
				ptrFootRecyclerView.setFootStatus(FootStatus.LOADING);
				// The request is posted 400 ms later, after the footer already shows LOADING.
				ptrFootRecyclerView.postDelayed(new Runnable() {
                    public void run() {
                    	if (pullRefreshListener != null) {
            				pullRefreshListener.onPullUpToRefresh(innerHandler);
            			}
                    }
				}, 400);
			}
		});
		if (pullRefreshListener != null) {
			pullRefreshListener.onStartRequest(innerHandler);
		}
	}

	/**
	 * Lets a caller override the page number that the next request reads.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		return index;
	}
	
	public PtrClassicFrameLayout getPtr() {
		return ptrFrame;
	}

	public RecyclerView getRecyclerView() {
		return ptrFootRecyclerView;
	}

}
