/*
 * Three static helpers, each filling a parameter map, wrapping it in an HttpTask with the caller's
 * Handler and executing it at once. Two post to user/order/add.do and one posts to
 * user/benifit/delete.do. No state is shared between calls, and the login id and token are passed
 * in by the caller rather than read here.
 */
package com.elsanor.ihair.http;

import android.content.Context;
import android.os.Handler;

import com.elsanor.ihair.http.core.HttpTask;
import com.elsanor.ihair.http.core.ReturnType;
import com.elsanor.ihair.model.BespeakOrderInfo;

import java.util.HashMap;

@Deprecated
public class BespeakTask {

    /**
     * 预约
     *
     * @param con       上下文
     * @param handler   回调
     * @param userId    当前登录用户ID
     * @param token     当前登录用户token
     * @param shopID    沙龙ID
     * @param projectID 项目ID
     * @param barberID  理发师ID
     * @param hairTime  预约时间
     */
    public static void bespeak(Context con, Handler handler, long userId, String token,
                               long shopID, long projectID, long barberID, String hairTime) {

        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("userid", userId);
        applyParams.put("token", token);
        applyParams.put("shopId", shopID);
        applyParams.put("projectId", projectID);
        applyParams.put("barberId", barberID);
        applyParams.put("appointTime", hairTime);

        // Only this request is set to parse its reply as a BespeakOrderInfo object and to show
        // loading; the two coupon requests below set neither.
        HttpTask task = new HttpTask(con, handler, "user/order/add.do", 1052, applyParams);
        task.setReturnType(ReturnType.OBJECT).setSubClass(BespeakOrderInfo.class).setShowLoading(true);
        task.execute();
    }

    /**
     * 预约代金券
     */
    public static void bespeakPromotion(Context con, Handler handler, long userId, String token,
                                        long shopID, String hairTime,
                                        String couponCode) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("userid", userId);
        applyParams.put("token", token);
        applyParams.put("shopId", shopID);
        // The coupon booking names no project, so projectId is fixed at 0 and the coupon code
        // travels as benifitCode instead, on the same endpoint as a normal booking.
        applyParams.put("projectId", 0);
        applyParams.put("appointTime", hairTime);
        applyParams.put("benifitCode", couponCode);

        HttpTask task = new HttpTask(con, handler, "user/order/add.do", 1054, applyParams);
        task.execute();
    }

    public static void bespeakPromotionDelete(Context con, Handler handler, long userId, String token, long couponId) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("userid", userId);
        applyParams.put("token", token);
        // The coupon to remove is sent under the plain key id.
        applyParams.put("id", couponId);
        HttpTask task = new HttpTask(con, handler, "user/benifit/delete.do", 1055, applyParams);
        task.execute();
    }

}
