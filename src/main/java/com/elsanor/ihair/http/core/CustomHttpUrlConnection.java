/*
 * Sends GET and POST requests through HttpURLConnection and returns the response body as text.
 * Parameters are copied into a TreeMap so they are sorted by key, then turned into one signed,
 * URL-encoded string by the inherited sortMapToSignString. GET appends that string to the URL as a
 * query, and POST writes it as the form body. Each request carries location, device, version and
 * city headers read from preferences and app state. Only status 200 counts as success, and every
 * failure is rethrown as CustomHttpException.
 */
package com.elsanor.ihair.http.core;

import android.content.Context;
import android.os.Build;

import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.http.exception.CustomHttpException;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.util.SystemUtils;
import com.zalvotor.android.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.ParseException;

public class CustomHttpUrlConnection extends HttpStack {

    @Override
    public String getHttpRequest(Context context, String url, Map<String, Object> requestParams)
            throws CustomHttpException {

        return httpRequest(context, url, requestParams, HttpMethodsSub.GET);

    }

    @Override
    public String postHttpRequest(Context context, String url, Map<String, Object> requestParams)
            throws CustomHttpException {

        return httpRequest(context, url, requestParams, HttpMethodsSub.POST);

    }

    @Override
    public String httpRequest(Context context, String url, Map<String, Object> requestMapParams,
                              HttpMethodsSub requestMethod)
            throws CustomHttpException {

        try {

            // The TreeMap orders keys alphabetically, which fixes the order of both the query
            // string and the signature input; a null map or a null key makes putAll throw, which
            // ends in the generic "请求失败" exception below.
            Map<String, Object> treeMap = new TreeMap<String, Object>();
            treeMap.putAll(requestMapParams);

            String requestParams = sortMapToSignString(treeMap);
            URL requestUrl = null;
            // The signed string always ends with "sign=...", so a GET URL always gets a query
            // string, e.g. {b=2, a=1} becomes url?a=1&b=2&sign=<hash>.
            if (requestMethod == HttpMethodsSub.GET) {
                if (!requestParams.equals("")) {
                    requestUrl = new URL(url + "?" + requestParams);
                } else {
                    requestUrl = new URL(url);
                }
            } else {
                requestUrl = new URL(url);
            }

            HttpURLConnection httpConn = (HttpURLConnection) requestUrl.openConnection();

            LoggerFactory.getHttpLog(false).error(" [" + requestMethod.toString() + "] " + url);

            // Output must be enabled before getOutputStream is called below, and only POST sends a
            // body.
            if (requestMethod == HttpMethodsSub.POST) {
                httpConn.setDoOutput(true);
            }
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            //设置请求方式
            httpConn.setRequestMethod(requestMethod.toString());
            //设置超时连接时间为30秒
            httpConn.setConnectTimeout(30000);

            // Index 0 is sent as LAT and index 1 as LNG, so the array must hold at least two
            // entries.
            double[] locations = LocationPreferences.getLocation(context);
            httpConn.setRequestProperty("LAT", "" + locations[0]);
            httpConn.setRequestProperty("LNG", "" + locations[1]);
            httpConn.setRequestProperty("OPENUDID", SystemUtils.getInstance(context).getOpenUid());
            httpConn.setRequestProperty("APPVERSION", SystemUtils.getInstance(context).getVersion());
            httpConn.setRequestProperty("jianyue", "jianyue");
            httpConn.setRequestProperty("VERSION", "" + AppApplication.apiVersion);
            httpConn.setRequestProperty("CITYID", "" + LocationPreferences.getCityId(context));
            // The city name is URL-encoded so that non-ASCII characters can be carried in a header
            // value.
            httpConn.setRequestProperty("CITYNAME", URLEncoder.encode(LocationPreferences.getCityName(context)));
            //伪装Android发送
            httpConn.setRequestProperty("User-Agent", "Android" + android.os.Build.VERSION.RELEASE);
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            // All request properties are set above because they can no longer be changed once
            // getOutputStream or getResponseCode has opened the connection.
            if (requestMethod == HttpMethodsSub.POST) {

                OutputStreamWriter osw = new OutputStreamWriter(httpConn.getOutputStream());
                osw.write(requestParams);
                osw.flush();
                osw.close();
            }
            // getResponseCode sends the request if it has not been sent yet, then blocks until the
            // status arrives.
            int responseCode = httpConn.getResponseCode();

            // Any other status, including other 2xx codes, becomes an exception whose message
            // carries the code, and the body is not read.
            if (200 == responseCode) {

                // 逐行读取数据
                StringBuffer content = new StringBuffer();
                BufferedReader responseReader = new BufferedReader(
                        new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                String i = null;
                // readLine drops line terminators, so a multi-line body comes back joined into one
                // line.
                while ((i = responseReader.readLine()) != null) {
                    content.append(i);

                }
                responseReader.close();
                return content.toString();
            } else {
                throw new CustomHttpException("请求失败" + responseCode, new Exception());
            }

        } catch (ParseException e) {
            throw new CustomHttpException("解析失败", e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new CustomHttpException("请求失败，请检查网络是否已经断开", e);
        } catch (Exception e) {
            throw new CustomHttpException("请求失败", e);
        }
    }

}
