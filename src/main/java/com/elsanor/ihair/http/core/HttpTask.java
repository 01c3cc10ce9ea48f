/*
 * Runs one HTTP request on an AsyncTask background thread, or serves a cached JSON body instead,
 * and hands the parsed result to a Handler as a Message. Chainable setters set the parse class,
 * cache expiry, cache-first reading, request method and loading dialog before execute.
 * doInBackground calls requestData, which checks a shared static disk cache keyed by URL, method
 * and parameters. When no cached body is usable, it fetches through the HttpStack; on the refresh
 * code it renews the token and recurses, and it parses "data" into subClass. Code-0 results are
 * written back to the cache, while onPreExecute and onPostExecute show and hide the dialog.
 */
package com.elsanor.ihair.http.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.umeng.message.PushAgent;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.cache.Cache;
import com.elsanor.ihair.cache.DiskBasedCache;
import com.elsanor.ihair.http.exception.CustomHttpException;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.Paths;
import com.elsanor.ihair.util.SystemUtils;
import com.elsanor.ihair.view.CustomLoadingDialog;
import com.zalvotor.android.BaseApplication;
import com.zalvotor.android.logging.LoggerFactory;
import com.zalvotor.android.util.NetToolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpTask extends AsyncTask<String, Void, Integer> {
    /**
     * 最大重试次数
     */
    private static final int DEFAULT_REQUEST_LIMIT = 2;
    /**
     * Shared by every instance and created and initialized once, when the class loads. Entries are
     * keyed by convertCacheKey and checked against globalVersion on read.
     */
    protected static Cache httpCache;

    static {
        httpCache = new DiskBasedCache(new File(Paths.CacheDirectoryOption()));
        httpCache.initialize();
    }

    protected Context context;
    /**
     * Target type for fastjson parsing of "data". When null, only json, code, message and page are
     * filled in.
     */
    protected Class<?> subClass;
    /**
     * 获取数据后 发送给handler 用于回调
     */
    protected Handler eventHandler;
    /**
     * 服务器的url
     */
    protected String serverPath;
    /**
     * 请求的 type 在handler里面 做了处理
     */
    protected int requestType;
    /**
     * 请求的参数
     */
    protected HashMap<String, Object> requestParam;
    /**
     * Built only by the constructor when context is non-null; showProgress and dismissProgress
     * check it for null.
     */
    protected CustomLoadingDialog progressDialog = null;
    /**
     * 是否显示dialog
     */
    private boolean isShowLoading = false;
    protected HttpMethodsSub requestMethod = HttpMethodsSub.POST;
    protected ReturnType returnType = ReturnType.NONE;
    /**
     * 缓存策略
     */
    private ExpireLevel expireLevel = ExpireLevel.CACHE_NO;
    /**
     * 是否先读缓存 如果没过期的话
     */
    private boolean isNeedToReadCache = false;
    /**
     * 请求重试次数
     */
    private int requestCount = 0;
    /**
     * 全局缓存版本
     */
    private int globalVersion = AppApplication.globalVersion;

    private HttpStack httpStack;

    public HttpTask(Context context, Handler eventHandler, String serverPath, int requestType,
            HashMap<String, Object> requestParam) {
        // With a null context only an error is logged, and the handler, path, params, dialog and
        // httpStack stay at their defaults.
        if (context == null) {
            LoggerFactory.getHttpLog(false).error("activity为空");
        } else {
            this.context = context;
            this.eventHandler = eventHandler;
            this.serverPath = serverPath;
            this.requestType = requestType;
            this.requestParam = requestParam;
            progressDialog = new CustomLoadingDialog(context, R.style.CustomLoadingNoTitleDialog);
            progressDialog.setCanceledOnTouchOutside(true);
            httpStack = new CustomHttpUrlConnection();
        }
    }

    /**
     * 设置返回类型
     */
    public HttpTask setReturnType(ReturnType returnType) {
        this.returnType = returnType;
        return this;
    }

    /**
     * The setters return this so calls can chain. doInBackground reads these fields on a
     * background thread, so they belong before execute.
     */
    public HttpTask setSubClass(Class<?> subClass) {
        this.subClass = subClass;
        return this;
    }

    public HttpTask setExpireLevel(ExpireLevel expireLevel) {
        this.expireLevel = expireLevel;
        return this;
    }

    public HttpTask setShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
        return this;
    }

    /**
     * Writes to the dialog directly, so it relies on the dialog the constructor builds from a
     * non-null context.
     */
    public HttpTask setLoadingMessage(String message) {
        progressDialog.setProgressMsg(message);
        return this;
    }

    public HttpTask setNeedToReadCache(boolean isNeedToReadCache) {
        this.isNeedToReadCache = isNeedToReadCache;
        return this;
    }

    public HttpTask setRequestMethod(HttpMethodsSub requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    /**
     * 打开对话框
     */
    private void showProgress() {
        // Returns early when the dialog is already visible, so repeated calls do not show it
        // twice.
        if (progressDialog == null || progressDialog.isShowing()) {
            return;
        }
        // Any exception from show is printed and swallowed, so a dialog that cannot appear does
        // not stop the request.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭对话框
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析返回json中的 code 和 message
     */
    protected void parserJsonResult(String resultJson, ResponseResult responseResult) throws Exception {
        JSONObject mainJsonObject = null;
        try {
            mainJsonObject = new JSONObject(resultJson);
            responseResult.json = resultJson;

            // A missing "code" defaults to 1, and since success is code 0, such a response counts
            // as a failure.
            int code = mainJsonObject.optInt("code", 1);
            String message = mainJsonObject.optString("message");

            responseResult.message = message;
            responseResult.code = code;
        } catch (JSONException e) {
            throw new Exception("JSON解析异常，服务端返回数据有误");
        } catch (org.json.JSONException e) {
            throw new Exception("JSON解析异常，服务端返回数据有误");
        }
    }

    private ResponseResult requestData() {
        ResponseResult responseResult;
        String requestUrl = AppApplication.requestRootUrl + serverPath;
        // The same key is rebuilt in doInBackground after this call returns.
        String cacheKey = convertCacheKey(requestUrl, requestParam, requestMethod.toString());

        // An empty string means no cached body was chosen, which makes the code below fetch from
        // the network.
        String jsonResult = "";
        final Cache.Entry entry = httpCache.get(cacheKey);

        // 是否有缓存
        if (entry != null && entry.data != null) {
            //如果没有网 先取缓存
            if (!NetToolUtil.checkNet(BaseApplication.getApplication())) {
                jsonResult = new String(entry.data);
            } else {
                //如果需要再读缓存并且 没过期
                if (isNeedToReadCache && !entry.isExpired()) {
                    jsonResult = new String(entry.data);
                    LoggerFactory.getHttpLog(false).error("没过期，读取缓存");
                }

                //如果当前版本和缓存的版本不相同
                if (entry.version != globalVersion) {
                    jsonResult = "";
                    LoggerFactory.getHttpLog(false).error("缓存版本比较旧，不读取缓存数据");
                }
            }
        }

        // The code is preset to 1, so paths that only set a message still report failure.
        responseResult = new ResponseResult();
        responseResult.code = 1;
        responseResult.requestParam = requestParam;

        if (requestCount > DEFAULT_REQUEST_LIMIT) {
            //超过请求的最大重试次数
            responseResult.code = ResponseCode.RESPONSE_RELOGIN;
            responseResult.message = "请求失败";
        } else {
            try {
                if (!TextUtils.isEmpty(jsonResult)) {
                    //有缓存就不缓存了
                    expireLevel = ExpireLevel.CACHE_NO;
                } else {
                    jsonResult = httpStack.httpRequest(context, requestUrl, requestParam, requestMethod);
                }
                LoggerFactory.getHttpLog(false).error(jsonResult);
                // A non-JSON body throws org.json.JSONException here, before the code is
                // overwritten, so the result keeps code 1 with the parse-error message.
                JSONObject mainJsonObject = new JSONObject(jsonResult);
                final int code = mainJsonObject.optInt("code", 1);
                final String message = mainJsonObject.optString("message");
                // optString yields "" when "data" is absent, but it is only parsed when
                // has("data") is true.
                String data = mainJsonObject.optString("data");

                responseResult.json = jsonResult;
                responseResult.message = message;
                responseResult.code = code;
                // The server asks for a token refresh: the stored refresh token and device
                // identifiers are posted to the refresh URL.
                if (responseResult.code == ResponseCode.RESPONSE_REFRESH) {
                    UserInfo userInfo = new UserPreferences(context).getUser();
                    HashMap<String, Object> postparams = new HashMap<String, Object>();
                    postparams.put("refreshToken", userInfo.getRefreshToken());
                    postparams.put("time", System.currentTimeMillis());
                    postparams.put("openUdid", SystemUtils.getInstance(context).getOpenUid());
                    postparams.put("deviceToken", PushAgent.getInstance(context).getRegistrationId());
                    postparams.put("systemName", "Android");
                    ResponseResult refreshResponseResult = new ResponseResult();
                    LoggerFactory.getHttpLog(false)
                            .error("刷新token:" + AppApplication.requestRefreshTokenUrl);
                    final String postJsonResult = httpStack.postHttpRequest(context, AppApplication.requestRefreshTokenUrl,
                            postparams);
                    final JSONObject refreshMainJsonObject = new JSONObject(postJsonResult);
                    refreshResponseResult.code = refreshMainJsonObject.optInt("code", 1);
                    refreshResponseResult.message = refreshMainJsonObject.optString("message");
                    LoggerFactory.getHttpLog(false).error("token数据:" + refreshResponseResult.code);
                    // The refresh succeeded. The new token, login time and expiry are stored, and
                    // the token is put into requestParam, which is the caller's map. requestCount
                    // is then increased and the whole request is repeated.
                    if (refreshResponseResult.code == 0) {
                        String refreshData = refreshMainJsonObject.optString("data");
                        refreshResponseResult.data = JSON.parseObject(refreshData, UserInfo.class);
                        UserInfo newUserInfo = (UserInfo) refreshResponseResult.data;
                        UserPreferences up = new UserPreferences(context);
                        up.putString("token", newUserInfo.getToken());
                        up.putLong("loginTime", System.currentTimeMillis());
                        up.putInt("expiresIn", newUserInfo.getExpiresIn());
                        requestParam.put("token", newUserInfo.getToken());

                        //token刷新成功，用新token重新请求
                        requestCount++;
                        LoggerFactory.getHttpLog(false).error(
                                "重新请求" + requestCount + "次数:" + requestMethod.toString() + ":"
                                        + AppApplication.requestRootUrl + serverPath);
                        // The recursive call rebuilds the cache key with the new token, reruns the
                        // cache checks and returns its own result unchanged.
                        return requestData();
                    } else {
                        // The refresh failed: the result carries the refresh endpoint's code with
                        // a re-login message.
                        responseResult.code = refreshResponseResult.code;
                        responseResult.message = "用户信息过期，请重新登录";
                    }
                } else if (responseResult.code == 0) {
                    LoggerFactory.getHttpLog(false).error("成功");
                    responseResult.code = 0;

                    // The optional "page" object is parsed into a ResponsePage whenever present,
                    // independent of subClass.
                    if (mainJsonObject.has("page")) {
                        ResponsePage page = JSON.parseObject(mainJsonObject.getString("page"), ResponsePage.class);
                        responseResult.page = page;
                    }

                    if (mainJsonObject.has("data")) {
                        if (subClass != null) {
                            // A JSON array becomes a List of subClass with dataSize set to its
                            // length, and a JSON object becomes one instance. Any other "data"
                            // type leaves data null.
                            if (mainJsonObject.get("data") instanceof JSONArray) {
                                List<?> list = JSON.parseArray(data, subClass);
                                if (list != null) {
                                    responseResult.dataSize = list.size();
                                }
                                responseResult.data = list;
                            } else if (mainJsonObject.get("data") instanceof JSONObject) {
                                responseResult.data = JSON.parseObject(data, subClass);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                responseResult.message = "JSON解析异常，服务端返回数据有误";
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                responseResult.message = "JSON解析异常，服务端返回数据有误";
            } catch (CustomHttpException e) {
                e.printStackTrace();
                responseResult.message = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                responseResult.message = e.getMessage();
            }
        }
        return responseResult;
    }

    @Override
    protected Integer doInBackground(String... params) {
        ResponseResult responseResult;
        //这个缓存读取在子线程
        responseResult = requestData();
        String requestUrl = AppApplication.requestRootUrl + serverPath;
        String cacheKey = convertCacheKey(requestUrl, requestParam, requestMethod.toString());
        // Only code-0 results are cached, using the current expireLevel, which requestData may
        // have switched to CACHE_NO.
        if (responseResult.code == 0) {
            saveRequestCacheData(cacheKey, expireLevel.value(), responseResult.json);
        }
        sendMsg(responseResult);
        // The Integer result carries nothing; results reach callers only through sendMsg.
        return null;
    }

    //存数据
    protected void saveRequestCacheData(String cacheKey, long expire, String result) {
        // Expiry is in seconds. Non-positive expiry, null and empty bodies are not stored.
        if (expire > 0 && result != null && !result.equals("")) {
            // expire 单位为秒
            Cache.Entry entry = new Cache.Entry();
            entry.data = result.getBytes();
            entry.etag = "httpCache";
            // The ttl is an absolute time in milliseconds. For example, an expiry of 60 saved at
            // time T gives T + 60000.
            entry.ttl = System.currentTimeMillis() + expire * 1000;
            entry.version = globalVersion;
            httpCache.put(cacheKey, entry);
        }
    }

    private void sendMsg(ResponseResult responseResult) {
        if (eventHandler != null) {
            // Setting what to requestType lets one handler tell apart responses from different
            // requests.
            Message msg = eventHandler.obtainMessage();
            msg.what = requestType;
            msg.obj = responseResult;
            eventHandler.sendMessage(msg);
        } else {
            Log.i("mylife", "handler 为空 ， 请初始化！");
        }
    }

    /**
     * 由url、请求方式和参数拼成缓存的key
     */
    public static String convertCacheKey(String url, HashMap<String, Object> requestParam, String method) {
        String res = "[" + url + "][" + method + "]";
        if (requestParam != null) {
            for (String key : requestParam.keySet()) {
                res += "[" + key + "][" + requestParam.get(key) + "]";
            }
        }
        return res;
    }

    /**
     * Returns an empty list for a null or empty map, never null. Entries with null values are
     * dropped.
     */
    public static List<NameValuePair> mapToBaseicValue(Map<String, Object> params) {
        List<NameValuePair> list;
        if (params != null && params.size() > 0) {
            list = new ArrayList<NameValuePair>(params.size());
            Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = iter.next();
                if (entry.getValue() != null) {
                    String value;
                    // java.lang values such as Integer 5 become "5" via toString. Other objects,
                    // such as a List, are serialized to JSON text by fastjson.
                    if (entry.getValue().getClass().getName().startsWith("java.lang.")) {
                        value = entry.getValue().toString();
                    } else {
                        value = JSON.toJSON(entry.getValue()).toString();
                    }
                    list.add(new BasicNameValuePair(entry.getKey().toString(), value));
                }
            }
        } else {
            list = new ArrayList<NameValuePair>();
        }
        return list;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the UI thread after doInBackground, which has already sent the handler message.
        if (isShowLoading) {
            dismissProgress();
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts, and shows the dialog only when
        // setShowLoading(true) was called.
        if (isShowLoading) {
            showProgress();
        }
        super.onPreExecute();
    }
}
