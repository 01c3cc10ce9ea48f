/*
 * Configures and sends one HTTP request through AsyncHttpClient, with the task itself registered
 * as the response handler. Setters return the task so configuration can be chained before execute,
 * which flattens the parameters to strings and chooses post or get. onSuccess and onFailure do
 * nothing in this class, so response handling has to come from overrides, and dispatchResult
 * routes a parsed ResponseGenericityResult to the listener by its code. One disk cache is created
 * when the class loads and shared by all tasks, and convertCacheKey derives a string key from URL,
 * method and parameters.
 */
package com.elsanor.http.core;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.elsanor.http.cache.Cache;
import com.elsanor.http.cache.CachePaths;
import com.elsanor.http.cache.DiskBasedCache;
import com.elsanor.http.exception.ClientException;
import com.elsanor.http.exception.HttpClientException;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.zalvotor.android.logging.LoggerFactory;

import java.io.File;
import java.util.HashMap;

import org.apache.http.Header;

public abstract class HttpTaskSuper<T> extends AsyncHttpResponseHandler {

	protected Class<?> subClass;
	protected ReturnType returnType;
	protected Context context;
	protected HttpListener<T> httpListener;
	protected String requestRootUrl;
	protected String serverPath;
	protected HttpMethods requestMethod;
	protected HashMap<String, Object> requestParam;
	
	protected AsyncHttpClient client;

	protected ExpireLevel expireLevel;
	protected boolean isNeedToReadCache;

	/**
	 * Static and built in the static block below, so every task shares one cache instance.
	 */
	protected static Cache httpCache;
	protected HttpException httpException;

	public HttpDataParser<T> httpDataParser;

	protected int httpTimeOut;
	protected HttpCacheMode httpCacheMode;

	public int getHttpTimeOut() {
		return httpTimeOut;
	}

	public HttpTaskSuper<T> setHttpTimeOut(int httpTimeOut) {
		this.httpTimeOut = httpTimeOut;
		return this;
	}

	public HttpCacheMode getHttpCacheMode() {
		return httpCacheMode;
	}

	public HttpTaskSuper<T> setHttpCacheMode(HttpCacheMode httpCacheMode) {
		this.httpCacheMode = httpCacheMode;
		return this;
	}

	public HashMap<String, Object> getRequestParam() {
		return requestParam;
	}

	public HttpTaskSuper<T> setRequestParam(HashMap<String, Object> requestParam) {
		this.requestParam = requestParam;
		return this;
	}

	static {
		// Runs once at class load, before any constructor, creating the cache in the directory
		// from CachePaths and initializing it.
		httpCache = new DiskBasedCache(new File(CachePaths.httpCacheDirectoryOption()));
		httpCache.initialize();
	}

	public HttpTaskSuper(Context context, String requestRootUrl, String serverPath) {
		this(context, requestRootUrl, serverPath, null);
	}

	public HttpTaskSuper(Context context, String requestRootUrl, String serverPath, HashMap<String, Object> requestParam) {
		super();

		// Defaults are POST, no caching or cache reads, NetOnly, ReturnType.NONE and a 30000 ms
		// timeout; setters override them before execute.
		this.httpDataParser = new HttpDataParser<T>();
		this.returnType = ReturnType.NONE;
		this.requestRootUrl = "";

		this.requestRootUrl = requestRootUrl;
		this.context = context;
		this.serverPath = serverPath;
		this.requestMethod = HttpMethods.POST;

		this.client = new AsyncHttpClient();
		this.returnType = ReturnType.NONE;
		this.expireLevel = ExpireLevel.CACHE_NO;
		this.isNeedToReadCache = false;
		this.httpException = null;

		// A null map leaves requestParam null; execute allows for this.
		if (null != requestParam) {
			this.requestParam = requestParam;
		}

		// Milliseconds, applied to both the connect and the socket timeout in execute.
		httpTimeOut = 30 * 1000;
		
		httpCacheMode = HttpCacheMode.NetOnly;

	}

	public HttpTaskSuper<T> setHttpListener(HttpListener<T> httpListener) {
		this.httpListener = httpListener;
		return this;
	}

	public HttpListener<T> getHttpListener() {
		return httpListener;
	}

	public HttpTaskSuper<T> setReturnType(ReturnType returnType) {
		this.returnType = returnType;
		return this;
	}

	/**
	 * 设置返回数据的子类
	 */
	public HttpTaskSuper<T> setSubClass(Class<?> subClass) {
		this.subClass = subClass;

		return this;
	}

	public HttpTaskSuper<T> setExpireLevel(ExpireLevel expireLevel) {
		this.expireLevel = expireLevel;
		return this;
	}

	public HttpTaskSuper<T> setNeedToReadCache(boolean isNeedToReadCache) {
		this.isNeedToReadCache = isNeedToReadCache;
		return this;
	}

	/*
	 * POST sends a post request, any other method a get request
	 */
	public HttpTaskSuper<T> setRequestMethod(HttpMethods requestMethod) {
		this.requestMethod = requestMethod;
		return this;
	}

	public HttpTaskSuper<T> setHttpDataParser(HttpDataParser<T> httpDataParser) {
		this.httpDataParser = httpDataParser;
		return this;
	}

	public void execute() {
		LoggerFactory.getLog("http").error(requestMethod.toString() + ":" + requestRootUrl + serverPath);

		String requestUrl = requestRootUrl + serverPath;
		// A new cookie store is attached on each call, backed by cookies persisted for the
		// application.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		
		client.setCookieStore(myCookieStore);
		HashMap<String, String> paramStringMap = new HashMap<String, String>();
		// Each value is converted with toString, so every parameter value must be non-null; a null
		// or empty map sends no parameters.
		if (requestParam != null && requestParam.size() > 0) {

			for (String key : requestParam.keySet()) {
				paramStringMap.put(key, requestParam.get(key).toString());
			}

		}
		RequestParams params = new RequestParams(paramStringMap);
		client.setConnectTimeout(httpTimeOut);
		client.setTimeout(httpTimeOut);

		// Passing this as the handler means the response arrives in onSuccess or onFailure.
		if (requestMethod == HttpMethods.POST) {

			client.post(context, requestUrl, params, this);

		} else {
			client.get(context, requestUrl, params, this);

		}

	}

	protected void dispatchResult(ResponseGenericityResult<T> responseResult) {
		// With no listener the result is dropped.
		if (httpListener != null) {
			// Code 0 means success and passes data along with the whole result. Any other code
			// wraps the server message into an HttpClientException, which is stored in
			// httpException before the failure callback.
			if (responseResult.code == 0) {
				httpListener.notifyCallSuccess(responseResult.data, responseResult);
			} else {
				ClientException otherException = ClientException.SomeOtherException;
				otherException.reason = responseResult.message;
				otherException.chiReason = responseResult.message;
				httpException = new HttpClientException(otherException);

				httpListener.notifyCallFailure(httpException, responseResult);

			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {

	}

	/**转化生成http的CacheKey**/
	public static String convertCacheKey(String url,HashMap<String, Object> requestParam,String method){
		// Builds bracketed segments: url "/list", method "GET" and params {id=5} give
		// "[/list][GET][id][5]". Parameter order follows the map's key iteration.
		String res="["+url+"]["+method+"]";
		if(requestParam!=null){
			for (String item : requestParam.keySet()) {
				res=res+"["+item+"]["+requestParam.get(item)+"]";
			}
		}
		return res;
	}
}
