/*
 * Base class for the HTTP layer: subclasses implement httpRequest, and the GET and POST helpers
 * only forward to it with a fixed method. Shared helpers turn a parameter map into request text.
 * mapToString gives plain k=v pairs, sortMapToSignString gives URL-encoded pairs plus a trailing
 * sign built by getSign, and mapToBaseicValue builds NameValuePair lists, writing values outside
 * java.lang as JSON. All of them skip null values and follow the map's own iteration order, so a
 * caller that needs sorted output must pass a sorted map.
 */
package com.elsanor.ihair.http.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.http.exception.CustomHttpException;
import com.zalvotor.android.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * http请求
 */
public abstract class HttpStack {

    /**
     * Charset name passed to URLEncoder when sortMapToSignString encodes keys and values.
     */
    protected static final String CHARSET_UTF8 = "UTF-8";
    protected static final int SOCKET_OPERATION_TIMEOUT = 30000;
    protected static String TAG = "HttpStack";

    /*GET请求*/
    protected String getHttpRequest(
            Context context,
            String url,
            Map<String, Object> requestParams
    ) throws CustomHttpException {

        return httpRequest(context, url, requestParams, HttpMethodsSub.GET);

    }

    /*POST请求*/
    protected String postHttpRequest(
            Context context,
            String url,
            Map<String, Object> requestParams
    ) throws CustomHttpException {

        return httpRequest(context, url, requestParams, HttpMethodsSub.POST);

    }

    /**
     * 组装参数的方法
     * 说明：
     * 通过映射键对数据组织成键值对字符串
     */
    protected String mapToString(Map<String, Object> params) throws UnsupportedEncodingException {

        String content = "";

        Set<Map.Entry<String, Object>> set = params.entrySet();

        StringBuilder result = new StringBuilder();

        for (Map.Entry<String, Object> param : set) {
            if (param.getValue() != null) {
                result.append(param.getKey())
                        .append("=")
                        .append(param.getValue().toString())
                        .append("&");
            }
        }
        // Strips the trailing "&" left by the loop, e.g. "a=1&b=2&" becomes "a=1&b=2"; an empty or
        // all-null map yields "". Keys and values are not URL-encoded.
        if (result.length() > 1) {
            content = result.substring(0, result.length() - 1);
        }

        return content;
    }

    /**
     * 通过映射键对数据组织成键值对字符串，组装好后添加签名
     */
    protected String sortMapToSignString(Map<String, Object> params) throws UnsupportedEncodingException {

        // Does no sorting itself; CustomHttpUrlConnection passes a TreeMap, and that map sets the
        // key order.
        Set<Map.Entry<String, Object>> set = params.entrySet();

        StringBuilder result = new StringBuilder();

        for (Map.Entry<String, Object> entrySet : set) {
            if (entrySet.getValue() != null) {
                result.append(URLEncoder.encode(entrySet.getKey(), CHARSET_UTF8))
                        .append("=")
                        .append(URLEncoder.encode(entrySet.getValue().toString(), CHARSET_UTF8))
                        .append("&");
            }
        }
        /*添加签名*/
        String sign = getSign(params);
        // The sign pair comes last, after the "&" that follows the final parameter, so the result
        // is never empty, and an empty map gives just "sign=<hash>".
        result.append("sign=" + sign);

        return result.toString();
    }

    /**
     * 获取Sign签名的方法
     * 说明：
     * 将键值对数据组织成键值对字符串，加入key键值，生成MD5
     */
    protected String getSign(Map<String, Object> params) {
        StringBuilder result = new StringBuilder();
        Set<Map.Entry<String, Object>> set = params.entrySet();
        // Hashes raw, unencoded keys and values, unlike the query string, and uses the same
        // iteration order as sortMapToSignString.
        for (Map.Entry<String, Object> entrySet : set) {
            if (entrySet.getValue() != null) {
                result.append(entrySet.getKey())
                        .append("=")
                        .append(entrySet.getValue().toString())
                        .append("&");
            }
        }
        // For {a=1, b=2} the hashed text is "a=1&b=2&key=" followed by
        // AppApplication.requestSignKey, and the lowercased MD5 result becomes the sign.
        result.append("key=" + AppApplication.requestSignKey);
        String sign = MD5Util.getMD5(result.toString()).toLowerCase();

        return sign;
    }

    /**
     * 将参数转换为键值对列表，非java.lang类型的值转为JSON字符串
     */
    protected List<NameValuePair> mapToBaseicValue(Map<String, Object> params) {

        List<NameValuePair> list;
        // A null or empty map gives an empty, mutable list rather than null.
        if (params != null && params.size() > 0) {
            list = new ArrayList<NameValuePair>(params.size());
            Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = iter.next();

                if (entry.getValue() != null) {
                    String value;
                    // Values whose class is in java.lang, such as String, Integer or Boolean, use
                    // toString; anything else, such as a List or a bean, is converted by fastjson,
                    // e.g. a list holding "x" becomes ["x"].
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


    //基础的 http请求方法
    protected abstract String httpRequest(Context context,
                                          String url,
                                          Map<String, Object> requestParams,
                                          HttpMethodsSub requestMethod) throws CustomHttpException;
}
