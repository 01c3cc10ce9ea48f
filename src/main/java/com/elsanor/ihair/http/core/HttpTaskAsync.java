/*
 * Runs one signed HTTP request through the inherited async client and turns the JSON reply into a
 * ResponseGenericityResult handed to dispatchResult. execute copies the parameters into a
 * key-sorted string map and adds an MD5 sign. It can serve a cached reply first, then sets
 * location and app headers and sends a GET or POST with this object as the response handler. A
 * reply carrying the refresh code calls requestToken, whose handler stores the new token in
 * requestParam and calls execute again, counting refreshes in requestTokenCount. Results go
 * through dispatchResult, which also closes the loading dialog when isShowLoading is set.
 */
package com.elsanor.ihair.http.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.elsanor.http.cache.Cache;
import com.elsanor.http.core.HttpCacheMode;
import com.elsanor.http.core.HttpMethods;
import com.elsanor.http.core.HttpTaskSuper;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.SystemUtils;
import com.elsanor.ihair.view.CustomLoadingDialog;
import com.zalvotor.android.logging.LoggerFactory;
import com.zalvotor.android.util.MD5Util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTaskAsync<T> extends HttpTaskSuper<T>
{
	/**
	 * Compared with requestTokenCount after it has been incremented, so at most two refreshed
	 * reruns happen per task.
	 */
	protected static final int DEFAULT_REQUEST_TOKEN_LIMIT = 2;
	/**
	 * Counts successful token refreshes for this task; nothing in this class resets it, so it
	 * keeps growing across reruns of execute.
	 */
	protected int requestTokenCount = 0;
	/**
	 * Decides both whether execute shows progressDialog and whether dispatchResult dismisses it.
	 */
	protected boolean isShowLoading = false;
	protected CustomLoadingDialog progressDialog = null;

	public HttpTaskAsync(Context context, String requestRootUrl, String serverPath, HashMap<String, Object> requestParam)
	{
		super(context, requestRootUrl, serverPath, requestParam);
		// The dialog is built even when loading is never shown, so setLoadingMessage can be called
		// before execute.
		progressDialog = new CustomLoadingDialog(context, R.style.CustomLoadingNoTitleDialog);
		progressDialog.setCanceledOnTouchOutside(true);
	}

	public HttpTaskAsync(Context context, String requestRootUrl, String serverPath)
	{
		// With null parameters, execute signs an empty map, so the sign covers only the key
		// suffix.
		this(context, requestRootUrl, serverPath, null);
	}

	/**
	 * 是否显示加载框
	 */
	public HttpTaskSuper<T> setShowLoading(boolean isShowLoading)
	{
		this.isShowLoading = isShowLoading;
		return this;
	}

	/**
	 * 加载框信息
	 */
	public HttpTaskSuper<T> setLoadingMessage(String message)
	{
		progressDialog.setProgressMsg(message);
		return this;
	}

	/**
	 * 执行任务
	 */
	@Override
	public void execute()
	{
		if (isShowLoading)
		{
			showProgress();
		}
		// onSuccess rebuilds this same string for the cache key, so reads and writes of the cache
		// use matching keys.
		String requestUrl = requestRootUrl + serverPath;

		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		// TreeMap keeps keys in ascending order, which fixes the order getSign joins them in; null
		// values are dropped and the rest are turned into strings with toString.
		Map<String, String> paramStringMap = new TreeMap<>();
		if (requestParam != null && requestParam.size() > 0)
		{
			Set<String> set = requestParam.keySet();
			for (String key : set)
			{
				if (requestParam.get(key) != null) { paramStringMap.put(key, requestParam.get(key).toString()); }
			}
		}
		// The sign is computed before the sign entry is added, so it never covers itself.
		String sign = getSign(paramStringMap);
		paramStringMap.put("sign", sign);
		LoggerFactory.getHttpLog(false).error(requestMethod.toString() + ":" + requestRootUrl + serverPath);
		if (httpCacheMode == HttpCacheMode.ReadCacheFirstAndRequest)
		{// 查询是否有缓存命中
			// A cache hit is dispatched at once and the network request still follows, so the
			// caller can get two results: the cached one first, then the fresh one.
			tryHitCache(requestUrl);
		}
		double[] locations = LocationPreferences.getLocation(context);
		// 添加请求header
		client.addHeader("LAT", locations[0] + "");
		client.addHeader("LNG", locations[1] + "");
		client.addHeader("OPENUDID", SystemUtils.getInstance(context).getOpenUid());
		client.addHeader("CITYID", LocationPreferences.getCityId(context) + "");
		// The one-argument URLEncoder.encode uses the platform default charset; encoding keeps
		// non-ASCII city names valid in a header.
		client.addHeader("CITYNAME", URLEncoder.encode(LocationPreferences.getCityName(context)));
		client.addHeader("APPVERSION", SystemUtils.getInstance(context).getVersion());
		client.addHeader("jianyue", "jianyue");
		client.addHeader("VERSION", AppApplication.apiVersion + "");
		RequestParams params = new RequestParams(paramStringMap);
		client.setConnectTimeout(httpTimeOut);
		client.setTimeout(httpTimeOut);
		// Any method other than POST is sent as a GET.
		if (requestMethod == HttpMethods.POST)
		{
			client.post(context, requestUrl, params, this);
		}
		else
		{
			client.get(context, requestUrl, params, this);
		}
	}

	@Override
	protected void dispatchResult(ResponseGenericityResult<T> responseResult)
	{
		// The base class delivers the result first, and the dialog is closed after that.
		super.dispatchResult(responseResult);
		if (isShowLoading) { dismissProgress(); }
	}

	/**
	 * 显示进度条
	 */
	protected void showProgress()
	{
		if (progressDialog == null) return;
		// Skipping when already showing stops a rerun after a token refresh from showing the
		// dialog again; errors from show are printed and swallowed so they never stop the request.
		if (!progressDialog.isShowing())
		{
			try
			{
				progressDialog.show();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取消进度条
	 */
	protected void dismissProgress()
	{
		// Errors from dismiss are printed and ignored, so result delivery is not interrupted.
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 尝试命中缓存
	 */
	protected void tryHitCache(String requestUrl)
	{
		// The key is built from the URL, the unsigned requestParam map and the method name, so the
		// sign is not part of it.
		String cacheKey = convertCacheKey(requestUrl, requestParam, requestMethod.toString());
		Cache.Entry entry = httpCache.get(cacheKey);
		if (entry != null)
		{
			if (entry.data != null)
			{
				// Decoded with the platform default charset, matching getBytes in tryToKeepCache.
				String jsonResult = new String(entry.data);
				ResponseGenericityResult<T> responseResult = new ResponseGenericityResult<T>();
				// Starts as FAILURE so a parse error leaves the result failed; a missing code
				// field also gives FAILURE through optInt's default.
				responseResult.code = ResponseCode.FAILURE;
				responseResult.requestParam = requestParam;
				try
				{
					LoggerFactory.getHttpLog(false).error("\u7f13\u5b58\u6570\u636e\uff1a" + jsonResult);
					JSONObject orgiJsonObject = new JSONObject(jsonResult);
					int code = orgiJsonObject.optInt("code", ResponseCode.FAILURE);
					String message = orgiJsonObject.optString("message");
					responseResult.json = jsonResult;
					responseResult.message = message;
					responseResult.code = code;
					// Only a SUCCESS payload goes to the parser; other codes are dispatched with
					// just json and message.
					if (responseResult.code == ResponseCode.SUCCESS)
					{
						httpDataParser.preParseData(orgiJsonObject);
						LoggerFactory.getHttpLog(false).error("\u6210\u529f");
						responseResult.code = ResponseCode.SUCCESS;
						httpDataParser.parseData(responseResult, subClass);
					}
				} catch (com.alibaba.fastjson.JSONException e)
				{
					e.printStackTrace();
					responseResult.message = "JSON\u89e3\u6790\u5f02\u5e38\uff0c\u670d\u52a1\u7aef\u8fd4\u56de\u6570\u636e\u6709\u8bef";
				} catch (Exception e)
				{
					e.printStackTrace();
					// org.json's JSONException is not the fastjson type caught above, so a
					// malformed cached string ends here with the exception's own message.
					responseResult.message = e.getMessage();
				}
				LoggerFactory.getHttpLog(false).error(jsonResult);
				// When isShowLoading is set, this dispatch also runs dismissProgress, so the
				// dialog closes on the cached result.
				dispatchResult(responseResult);
			}
		}
	}

	/**
	 * 保持缓存
	 */
	protected void tryToKeepCache(String requestUrl, String result)
	{
		String cacheKey = convertCacheKey(requestUrl, requestParam, requestMethod.toString());
		// Null or empty bodies are not cached.
		if (result != null && !result.equals(""))
		{
			Cache.Entry entry = new Cache.Entry();
			entry.data = result.getBytes();
			entry.etag = "httpCache";
			// Expiry is an absolute time five days ahead: 5*24*60*60*1000 = 432,000,000 ms, which
			// still fits in an int before it is added to the long.
			entry.ttl = System.currentTimeMillis() + (5 * 24 * 60 * 60 * 1000);
			entry.version = 1;
			httpCache.put(cacheKey, entry);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response)
	{
		String jsonResult = new String(response);
		ResponseGenericityResult<T> responseResult = new ResponseGenericityResult<T>();
		responseResult.code = ResponseCode.FAILURE;
		responseResult.requestParam = this.requestParam;
		try
		{
			LoggerFactory.getHttpLog(false).error(jsonResult);
			JSONObject orgiJsonObject = new JSONObject(jsonResult);
			int code = orgiJsonObject.optInt("code", ResponseCode.FAILURE);
			String message = orgiJsonObject.optString("message");
			responseResult.json = jsonResult;
			responseResult.message = message;
			responseResult.code = code;
			// This refresh code comes from the com.elsanor.http.core ResponseCode, not this
			// package's. Nothing is dispatched here and requestToken reruns the request later, so
			// the loading dialog stays up meanwhile.
			if (responseResult.code == com.elsanor.http.core.ResponseCode.RESPONSE_REFRESH)
			{
				requestToken();
				return;
			}
			// Only successful replies are cached, and only after parsing finished without an
			// exception.
			if (responseResult.code == ResponseCode.SUCCESS)
			{
				httpDataParser.preParseData(orgiJsonObject);
				LoggerFactory.getHttpLog(false).error("\u6210\u529f");
				responseResult.code = ResponseCode.SUCCESS;
				httpDataParser.parseData(responseResult, subClass);
				// 尝试缓存
				if (httpCacheMode == HttpCacheMode.ReadCacheFirstAndRequest)
				{
					tryToKeepCache(requestRootUrl + serverPath, jsonResult);
				}
			}
		} catch (com.alibaba.fastjson.JSONException e)
		{
			e.printStackTrace();
			responseResult.message = "JSON\u89e3\u6790\u5f02\u5e38\uff0c\u670d\u52a1\u7aef\u8fd4\u56de\u6570\u636e\u6709\u8bef";
		} catch (Exception e)
		{
			e.printStackTrace();
			responseResult.message = e.getMessage();
		}
		dispatchResult(responseResult);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
	{
		doFailure(statusCode, headers, errorResponse, e);
	}

	/**
	 * Also called by tokenAsyncHttpResponseHandler, so a failed refresh is reported the same way
	 * as a failed request.
	 */
	public void doFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
	{
		ResponseGenericityResult<T> responseResult = new ResponseGenericityResult<T>();
		responseResult.code = ResponseCode.FAILURE;
		// The server's error body is preferred; without one, a status of 404 gives "404 : "
		// followed by the exception message.
		if (errorResponse != null)
		{
			responseResult.message = new String(errorResponse);
		}
		else
		{
			responseResult.message = statusCode + " : " + e.getMessage();
		}
		responseResult.requestParam = this.requestParam;
		dispatchResult(responseResult);
	}

	/**
	 * Joins non-null entries as key=value& in the map's iteration order, appends key= and the app
	 * signing key, and returns the lowercase MD5; for example {a=1, b=2} signs "a=1&b=2&key=" plus
	 * the key.
	 */
	protected String getSign(Map<String, String> params)
	{
		StringBuilder result = new StringBuilder();
		Set<Map.Entry<String, String>> set = params.entrySet();
		for (Map.Entry<String, String> entrySet : set
				)
		{
			if (entrySet.getValue() != null)
			{
				result.append(entrySet.getKey()).append("=").append(entrySet.getValue().toString()).append("&");
			}
		}
		result.append("key=" + AppApplication.requestSignKey);
		String sign = MD5Util.getMD5(result.toString()).toLowerCase();
		return sign;
	}

	private void requestToken()
	{
		UserInfo user = new UserPreferences(context).getUser();
		HashMap<String, Object> tokenParam = new HashMap<String, Object>();
		tokenParam.put("refreshToken", user.getRefreshToken());
		// The current epoch milliseconds, so each refresh request is signed differently.
		tokenParam.put("time", System.currentTimeMillis());
		tokenParam.put("openUdid", SystemUtils.getInstance(context).getOpenUid());
		tokenParam.put("deviceToken", PushAgent.getInstance(context).getRegistrationId());
		tokenParam.put("systemName", "Android");
		// Same copy-and-sign steps as execute; a null refresh token or registration id is dropped
		// rather than sent.
		Map<String, String> paramStringMap = new TreeMap<>();
		if (tokenParam != null && tokenParam.size() > 0)
		{
			Set<String> set = tokenParam.keySet();
			for (String key : set)
			{
				if (tokenParam.get(key) != null) { paramStringMap.put(key, tokenParam.get(key).toString()); }
			}
		}
		String sign = getSign(paramStringMap);
		paramStringMap.put("sign", sign);
		LoggerFactory.getHttpLog(false).error("\u5237\u65b0token:" + AppApplication.requestRefreshTokenUrl);
		client.setConnectTimeout(httpTimeOut);
		client.setTimeout(httpTimeOut);
		RequestParams params = new RequestParams(paramStringMap);
		// Posts straight to the refresh URL with its own handler, bypassing the cache and this
		// object's onSuccess.
		client.post(context, AppApplication.requestRefreshTokenUrl, params, tokenAsyncHttpResponseHandler);
	}

	/**
	 * Handles the refresh reply: on success within the limit it reruns the original request
	 * through execute, otherwise it dispatches a failure.
	 */
	private AsyncHttpResponseHandler tokenAsyncHttpResponseHandler = new AsyncHttpResponseHandler()
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response)
		{
			ResponseGenericityResult<T> responseResult = new ResponseGenericityResult<T>();
			responseResult.code = ResponseCode.FAILURE;
			responseResult.requestParam = requestParam;
			try
			{
				// handleToken increments requestTokenCount before this check, so the first
				// successful refresh compares 1 <= 2.
				ResponseResult tokenResponseResult = handleToken(new String(response));
				if (tokenResponseResult.code == ResponseCode.SUCCESS && requestTokenCount <= DEFAULT_REQUEST_TOKEN_LIMIT)
				{
					// execute reuses requestParam, which handleToken has already updated with the
					// new token.
					execute();
				}
				else
				{
					// requestTokenCount only grows on a successful refresh. Once it exceeds the
					// limit of 2, the refresh is reported as a relogin code instead of rerunning
					// the request or passing on the server's code.
					if (requestTokenCount > DEFAULT_REQUEST_TOKEN_LIMIT)
					{  // 请求次数过多，请重新登录
						responseResult.code = com.elsanor.http.core.ResponseCode.RESPONSE_RELOGIN;
						responseResult.message = "refresh token\u8bf7\u6c42\u8fc7\u591a";
					}
					else
					{
						responseResult.message = tokenResponseResult.message;
						responseResult.code = tokenResponseResult.code;
					}
					dispatchResult(responseResult);
				}
			}
			catch (JSONException e)
			{
				// Only org.json parse errors are caught here.
				responseResult.message = "JSON\u89e3\u6790\u5f02\u5e38\uff0c\u670d\u52a1\u7aef\u8fd4\u56de\u6570\u636e\u6709\u8bef";
				e.printStackTrace();
				dispatchResult(responseResult);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
		{
			// A transport failure of the refresh is delivered as a failure of the original
			// request.
			doFailure(statusCode, headers, errorResponse, e);
		}
	};

	/**
	 * Parses the refresh reply and returns its code and message for the caller to decide on. Only
	 * on SUCCESS does it save the new token, login time and expiry, put the token into
	 * requestParam and increment requestTokenCount.
	 */
	private ResponseResult handleToken(String tokenResult) throws JSONException
	{
		ResponseResult tokenResponseResult = new ResponseResult();
		JSONObject tokenJsonObject = new JSONObject(tokenResult);
		tokenResponseResult.code = tokenJsonObject.optInt("code", ResponseCode.FAILURE);
		tokenResponseResult.message = tokenJsonObject.optString("message");
		LoggerFactory.getHttpLog(false).error("token\u6570\u636e:" + tokenResponseResult.code);
		if (tokenResponseResult.code == ResponseCode.SUCCESS)
		{
			String tokenData = tokenJsonObject.optString("data");
			tokenResponseResult.data = JSON.parseObject(tokenData, UserInfo.class);
			UserInfo newUserInfo = (UserInfo) tokenResponseResult.data;
			UserPreferences userPreferences = new UserPreferences(context);
			userPreferences.putString("token", newUserInfo.getToken());
			userPreferences.putLong("loginTime", System.currentTimeMillis());
			userPreferences.putInt("expiresIn", newUserInfo.getExpiresIn());
			// requestParam must be non-null here; the rerun signs and sends this new token.
			requestParam.put("token", newUserInfo.getToken());
			requestTokenCount++;
			LoggerFactory.getHttpLog(false).error("\u91cd\u65b0\u8bf7\u6c42" + requestTokenCount + "\u6b21\u6570:" + requestMethod.toString() + ":" + AppApplication.requestRootUrl + serverPath);
		}
		return tokenResponseResult;
	}
}
