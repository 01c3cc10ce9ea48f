/*
 * Callbacks for the first load, a pull-down refresh and a pull-up load; each receives an
 * HttpListener that takes the result.
 */
package com.elsanor.ihair.view.pulltorefresh;

import com.elsanor.http.listener.HttpListener;

public interface PullToRefreshListener<Data> {
    public void onStartRequest(HttpListener<Data> outListener);
    public void onPullDownToRefresh(HttpListener<Data> outListener);
    public void onPullUpToRefresh(HttpListener<Data> outListener);
}
