/*
 * Holds request parameters and an HttpTaskSuper. startRequest lets an optional callback adjust the
 * parameters, then hands them to the task and executes it.
 */
package com.elsanor.http.core;

import java.util.HashMap;

public class HttpRequest {

	public interface HttpRequestParamsCallBack {
		/**
		 * updateParams ignores the returned map, so an implementation must change the passed map
		 * in place.
		 */
		public HashMap<String, Object> update(HashMap<String, Object> params);

	}

	protected HashMap<String, Object> params = new HashMap<String, Object>();

	protected HttpCacheMode httpCacheMode;

	public HttpRequest() {
	}

	public HttpRequest(HashMap<String, Object> params, HttpTaskSuper httpTask) {
		this.params = params;
		this.httpTask = httpTask;
	}

	public HttpRequest(HashMap<String, Object> params, HttpTaskSuper httpTask,
			HttpRequestParamsCallBack callback) {
		this.params = params;
		this.httpTask = httpTask;
		this.callback = callback;
	}

	public HttpRequest setParams(HashMap<String, Object> params) {
		this.params = params;
		return this;
	}

	public HttpCacheMode getHttpCacheMode() {
		return httpCacheMode;
	}

	public void setHttpCacheMode(HttpCacheMode httpCacheMode) {
		this.httpCacheMode = httpCacheMode;
	}

	protected HttpTaskSuper httpTask;

	protected HttpRequestParamsCallBack callback = null;

	
	
	public HttpRequest setHttpTask(HttpTaskSuper httpTask) {
		this.httpTask = httpTask;
		return this;
	}

	public HttpTaskSuper getHttpTask() {
		return httpTask;
	}

	protected void updateParams(HashMap<String, Object> params) {
		// With no callback the parameters go to the task unchanged.
		if (callback != null)
			callback.update(params);
	}

	/** 开始请求 */
	public void startRequest() {
		// Without a task the call does nothing; the callback runs first so its edits reach
		// setRequestParam.
		if (httpTask != null) {

			updateParams(this.params);
			httpTask.setRequestParam(params);
			httpTask.execute();

		}
	}

}
