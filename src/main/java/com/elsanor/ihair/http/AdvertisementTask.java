/*
 * Builds and fires one request for the banner list of the city stored in LocationPreferences, with
 * the results delivered through the given Handler.
 */
package com.elsanor.ihair.http;

import android.content.Context;
import android.os.Handler;

import com.elsanor.ihair.http.core.ExpireLevel;
import com.elsanor.ihair.http.core.HttpTask;
import com.elsanor.ihair.http.core.ReturnType;
import com.elsanor.ihair.model.AdvertisementInfo;
import com.elsanor.ihair.preferences.LocationPreferences;

import java.util.HashMap;

public class AdvertisementTask {

    public static void getAdvertisement(Context con, Handler handler) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("cityId", LocationPreferences.getCityId(con));
        HttpTask task = new HttpTask(con, handler, "banner/all.do", 1091, applyParams);
        // The reply is parsed as a list of AdvertisementInfo, and the little cache expire level is
        // the only extra option set before execute().
        task.setReturnType(ReturnType.LIST).setSubClass(AdvertisementInfo.class).setExpireLevel(ExpireLevel.CACHE_TIMEOUT_LITTLE);
        task.execute();
    }
}
