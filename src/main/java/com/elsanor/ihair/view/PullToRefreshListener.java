/*
 * Callbacks through which these views ask the caller to load data, each handing over the handler
 * that receives the ResponseResult.
 */
package com.elsanor.ihair.view;

import android.os.Handler;

/**
 * 
 * @ClassName: PullToRefreshListener
 * @Description: TODO(封装的下拉刷新的监听)
 */
public interface PullToRefreshListener {

	public void onStartRequest(Handler handler);
	
	public void onPullDownToRefresh(Handler handler);

	public void onPullUpToRefresh(Handler handler);
}
