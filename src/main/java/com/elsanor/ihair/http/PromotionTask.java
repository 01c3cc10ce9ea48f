/*
 * Builds the requests behind promotion listings, promotion district tags, flash-sale pages, the
 * shops a promotion applies to, and the booking times of vouchers and promotions. Most
 * Handler-based methods read the city id from LocationPreferences, two also add the stored
 * lat/lng, and each fills a parameter map and executes an HttpTask bound to the caller's Handler.
 * The two appointment-time methods instead configure an HttpTaskAsync with a listener and a
 * loading indicator and return the HttpRequest to the caller. The class keeps no fields or state.
 */
package com.elsanor.ihair.http;

import android.content.Context;
import android.os.Handler;

import com.elsanor.http.core.HttpRequest;
import com.elsanor.http.core.HttpTaskSuper;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.http.core.ExpireLevel;
import com.elsanor.ihair.http.core.HttpTask;
import com.elsanor.ihair.http.core.HttpTaskAsync;
import com.elsanor.ihair.http.core.ReturnType;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.model.DesignerAppointInfo;
import com.elsanor.ihair.model.HairDateTime;
import com.elsanor.ihair.model.HairShopInfo;
import com.elsanor.ihair.model.LimitTimePurchaseInfo;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.model.PromotionTagInfo;
import com.elsanor.ihair.preferences.LocationPreferences;

import java.util.HashMap;

public class PromotionTask {
    /**
     * 获取优惠信息列表
     *
     * @param con       Context
     * @param handler   回调
     * @param pageIndex 页码
     * @param pageSize  分页数据
     */
    public static void getRecommendPromotionPage(Context con, Handler handler, int pageIndex, int pageSize) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("cityId", LocationPreferences.getCityId(con));
        applyParams.put("pageIndex", pageIndex);
        applyParams.put("pageSize", pageSize);
        // getLocation returns an array that is read by position: index 0 is sent as lat and index
        // 1 as lng, so the array must hold at least two values.
        double[] location = LocationPreferences.getLocation(con);
        applyParams.put("lat", location[0]);
        applyParams.put("lng", location[1]);

        HttpTask task = new HttpTask(con, handler, "promotion/recommend/page.do", 1131, applyParams);
        task.setReturnType(ReturnType.LIST).setSubClass(PromotionInfo.class);
        task.execute();
    }

    public static void getPromotionTag(Context con, Handler handler) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        // Only the city id is sent, and the reply is a single PromotionTagInfo object.
        applyParams.put("cityId", LocationPreferences.getCityId(con));

        HttpTask task = new HttpTask(con, handler, "promotion/district/all.do", 1150, applyParams);
        task.setReturnType(ReturnType.OBJECT).setSubClass(PromotionTagInfo.class);
        task.execute();
    }

    public static void getPromotionPage(Context con, Handler handler,
                                        int districtId, int circleId,
                                        int priceId, int sortId,
                                        int projectTypeId,
                                        String shopName,
                                        int pageIndex, int pageSize, boolean isNeedToReadCache) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        // With a null Context, the city id, lat and lng are left out of the map entirely, while
        // every filter and paging value below is still sent. For example, a call with con null
        // sends only the eight keys from districtId to pageSize.
        if (con != null) {
            applyParams.put("cityId", LocationPreferences.getCityId(con));
            double[] location = LocationPreferences.getLocation(con);
            applyParams.put("lat", location[0]);
            applyParams.put("lng", location[1]);

        }

        applyParams.put("districtId", districtId);
        applyParams.put("circleId", circleId);
        applyParams.put("priceId", priceId);
        applyParams.put("sortId", sortId);
        applyParams.put("projectTypeId", projectTypeId);
        // shopName goes into the map as given, so a null name is stored as a null value rather
        // than omitted.
        applyParams.put("shopName", shopName);
        applyParams.put("pageIndex", pageIndex);
        applyParams.put("pageSize", pageSize);

        HttpTask task = new HttpTask(con, handler, "promotion/page.do", 1130, applyParams);
        // The caller's isNeedToReadCache flag and the little expire level are set here;
        // getRecommendPromotionPage sets neither.
        task.setReturnType(ReturnType.LIST).setSubClass(PromotionInfo.class)
                .setExpireLevel(ExpireLevel.CACHE_TIMEOUT_LITTLE).setNeedToReadCache(isNeedToReadCache);
        task.execute();
    }

    /**
     * 获取限时抢购
     *
     * @param con       Context
     * @param handler   回调
     * @param pageIndex 页码
     * @param pageSize  分页数据
     */
    public static void getLimitTimePurchase(Context con, Handler handler, int pageIndex, int pageSize) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("pageIndex", pageIndex);
        applyParams.put("pageSize", pageSize);
        // The request sends only paging and the city id, and although it is paged, the reply is
        // parsed as one LimitTimePurchaseInfo object rather than a list.
        applyParams.put("cityId", LocationPreferences.getCityId(con));

        HttpTask task = new HttpTask(con, handler, "promotion/snapping/page.do", 1138, applyParams);
        task.setReturnType(ReturnType.OBJECT).setSubClass(LimitTimePurchaseInfo.class);
        task.execute();
    }

    /**
     * 适用的工作室列表
     *
     * @param con         Context
     * @param handler     回调
     * @param promotionId 优惠信息ID
     */
    public static void getPromotionShop(Context con, Handler handler, long promotionId) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        // The shops for the given promotion come back as a list of HairShopInfo.
        applyParams.put("promotionId", promotionId);

        HttpTask task = new HttpTask(con, handler, "promotion_shop/all.do", 1134, applyParams);
        task.setReturnType(ReturnType.LIST).setSubClass(HairShopInfo.class);
        task.execute();
    }

    /**
     * 预约代金券的时间列表
     *
     * @param con      Context
     * @param couponId 代金券ID
     * @param listener 回调
     */
    public static HttpRequest getCouponAppoint(Context con, long couponId, HttpListener listener) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        // The coupon id is sent under the key voucherId to voucher/order_time.do.
        applyParams.put("voucherId", couponId);

        HttpTaskSuper task = new HttpTaskAsync<DesignerAppointInfo>(con,
                AppApplication.requestRootUrl,
                "voucher/order_time.do").setSubClass(DesignerAppointInfo.class)
                .setHttpListener(listener);
        ((HttpTaskAsync) task).setShowLoading(true);
        // The parameters and the listener-bearing task are wrapped in an HttpRequest with a null
        // third argument, and that request is returned.
        HttpRequest httpRequest = new HttpRequest(applyParams, task, null);
        return httpRequest;
    }

    /**
     * 预约优惠的时间列表
     *
     * @param con         Context
     * @param promotionId 优惠ID
     * @param listener    回调
     */
    public static HttpRequest getPromotionAppoint(Context con, long promotionId, HttpListener listener) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("promotionId", promotionId);

        // The reply is parsed as HairDateTime, and the show-loading flag is set on the async task
        // as in getCouponAppoint.
        HttpTaskSuper task = new HttpTaskAsync<BespeakOrderInfo>(con,
                AppApplication.requestRootUrl,
                "promotion/log/advance_appoint_times.do").setSubClass(HairDateTime.class)
                .setHttpListener(listener);
        ((HttpTaskAsync) task).setShowLoading(true);
        // Like getCouponAppoint, this returns the wrapped request to the caller instead of taking
        // a Handler.
        HttpRequest httpRequest = new HttpRequest(applyParams, task, null);
        return httpRequest;
    }
}
