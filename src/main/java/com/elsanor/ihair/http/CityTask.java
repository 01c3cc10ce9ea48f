/*
 * Holds two city lookups built in different ways. getCity sends an empty parameter map through an
 * HttpTask tied to a Handler and executes it. getCityLocation assembles an HttpTaskAsync against
 * AppApplication.requestRootUrl and hands back an HttpRequest that pairs it with the lat/lng map.
 */
package com.elsanor.ihair.http;

import android.content.Context;
import android.os.Handler;

import com.elsanor.http.core.HttpRequest;
import com.elsanor.http.core.HttpTaskSuper;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.http.core.HttpTask;
import com.elsanor.ihair.http.core.HttpTaskAsync;
import com.elsanor.ihair.http.core.ReturnType;
import com.elsanor.ihair.model.CityInfo;
import com.elsanor.ihair.model.CityLocationInfo;

import java.util.HashMap;

public class CityTask {

    public static void getCity(Context con, Handler handler) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        HttpTask task = new HttpTask(con, handler, "city/all.do", 1094, applyParams);
        task.setReturnType(ReturnType.LIST).setSubClass(CityInfo.class);
        task.execute();
    }

    public static HttpRequest getCityLocation(Context con, double lat, double lng, HttpListener httpListener) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("lat", lat);
        applyParams.put("lng", lng);
        // The reply is parsed as CityLocationInfo, and the listener is attached to the task in
        // place of a Handler.
        HttpTaskSuper task = new HttpTaskAsync<CityLocationInfo>(con,
                AppApplication.requestRootUrl,
                "city/location.do").setSubClass(CityLocationInfo.class).setHttpListener(httpListener);
        HttpRequest httpRequest = new HttpRequest(applyParams, task);
        return httpRequest;
    }
}
