/*
 * Builds the requests for barber profiles, barber listings, barber tags, a barber's schedule and a
 * barber's reviews. Most methods fill a HashMap of parameters, construct an HttpTask bound to the
 * caller's Handler, choose whether the reply is an object or a list and which model class to
 * parse, and call execute() right away. getBarberAppoint instead configures an HttpTaskAsync with
 * a listener and returns the HttpRequest to the caller. The two review methods share one endpoint
 * and differ only in the type value and the number given to HttpTask.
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
import com.elsanor.ihair.model.DesignerAppointInfo;
import com.elsanor.ihair.model.DesignerTagInfo;
import com.elsanor.ihair.model.EmployeeInfo;
import com.elsanor.ihair.model.GroupPurchaseCommentInfo;
import com.elsanor.ihair.preferences.LocationPreferences;

import java.util.HashMap;

public class DesignerTask {

    /**
     * 获取理发师信息
     */
    public static void getBarberInfo(Context con, Handler handler, long userId, long designerId, int projectTypeId) {
        // Only the user id is sent, without a token, and projectTypeId is forwarded unchanged.
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("userid", userId);
        applyParams.put("barberId", designerId);
        applyParams.put("projectTypeId", projectTypeId);

        HttpTask task = new HttpTask(con, handler, "barber/info.do", 1303, applyParams);
        task.setReturnType(ReturnType.OBJECT).setSubClass(EmployeeInfo.class);
        task.execute();
    }

    /**
     * 获取理发师分页数据
     *
     * @param con           上下文
     * @param handler       回调
     * @param userId        当前登录用户ID
     * @param token         当前登录用户token
     * @param lat           纬度
     * @param lng           经度
     * @param sortId        排序ID
     * @param pageIndex     页码
     * @param pageSize      页内容
     * @param isNeedToCache 是否需要读取缓存
     */
    public static void getBarberPage(Context con, Handler handler, long userId, String token,
                                     double lat, double lng, int sortId,
                                     int pageIndex, int pageSize,
                                     boolean isNeedToCache) {
        // The position comes from the lat/lng arguments, but the city id is read from
        // LocationPreferences at call time.
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("userid", userId);
        applyParams.put("token", token);
        applyParams.put("lat", lat);
        applyParams.put("lng", lng);
        applyParams.put("sortId", sortId);
        applyParams.put("pageIndex", pageIndex);
        applyParams.put("pageSize", pageSize);
        applyParams.put("cityId", LocationPreferences.getCityId(con));

        HttpTask task = new HttpTask(con, handler, "barber/page.do", 1301, applyParams);
        // Besides the little expire level, the caller's isNeedToCache flag decides
        // setNeedToReadCache for this one call.
        task.setReturnType(ReturnType.LIST).setSubClass(EmployeeInfo.class).setExpireLevel(ExpireLevel.CACHE_TIMEOUT_LITTLE)
                .setNeedToReadCache(isNeedToCache);
        task.execute();
    }

    /**
     * 获取理发师标签列表
     */
    public static void getBarberTag(Context con, Handler handler) {
        // The empty map still has to be passed to the HttpTask constructor, and the reply is
        // parsed as one DesignerTagInfo object.
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        HttpTask task = new HttpTask(con, handler, "barber/sort.do", 1302, applyParams);
        task.setReturnType(ReturnType.OBJECT).setSubClass(DesignerTagInfo.class);
        task.execute();
    }

    /**
     * 设计师档期
     *
     * @param con       上下文Context
     * @param barberId  理发师ID
     * @param listener  回调
     */
    public static HttpRequest getBarberAppoint(Context con, long barberId, HttpListener listener) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("barberId", barberId);

        // The task takes AppApplication.requestRootUrl and the path barber/appoint.do, parses
        // DesignerAppointInfo, and carries the listener in place of a Handler.
        HttpTaskSuper task = new HttpTaskAsync<DesignerAppointInfo>(con,
                AppApplication.requestRootUrl,
                "barber/appoint.do").setSubClass(DesignerAppointInfo.class)
                .setHttpListener(listener);
        ((HttpTaskAsync) task).setShowLoading(true);
        // The parameters and the configured task are bundled into an HttpRequest with a null third
        // argument, and that request object is returned to the caller.
        HttpRequest httpRequest = new HttpRequest(applyParams, task, null);
        return httpRequest;
    }

    /**
     * 获取理发师的所有评论
     *
     * @param con       上下文
     * @param handler   回调
     * @param userId    登录用户ID
     * @param token     登录用户token
     * @param barberId  理发师ID
     * @param pageIndex 页码
     * @param pageSize  分页数据
     */
    public static void getBarberAllComment(Context con, Handler handler, long userId, String token,
                                           long barberId,
                                           int pageIndex, int pageSize) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        // This request sends the user under the key userId, spelled differently from the userid
        // key used by the other requests in this class.
        applyParams.put("userId", userId);
        applyParams.put("token", token);
        applyParams.put("barberId", barberId);
        // A type of 1 is what separates this listing from getBarberOnlyImageComment, which posts
        // to the same endpoint with type 2 and its own request number.
        applyParams.put("type", 1);
        applyParams.put("pageIndex", pageIndex);
        applyParams.put("pageSize", pageSize);

        HttpTask task = new HttpTask(con, handler, "order_eval/barber/page.do", 1306, applyParams);
        task.setReturnType(ReturnType.LIST).setSubClass(GroupPurchaseCommentInfo.class);
        task.execute();
    }

    /**
     * 获取理发师的含有图片的评论
     *
     * @param con       上下文
     * @param handler   回调
     * @param userId    登录用户ID
     * @param token     登录用户token
     * @param barberId  理发师ID
     * @param pageIndex 页码
     * @param pageSize  分页数据
     */
    public static void getBarberOnlyImageComment(Context con, Handler handler, long userId, String token,
                                                 long barberId,
                                                 int pageIndex, int pageSize) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("userId", userId);
        applyParams.put("token", token);
        applyParams.put("barberId", barberId);
        // Uses the same parameters as getBarberAllComment except for type 2, and both parse pages
        // of GroupPurchaseCommentInfo.
        applyParams.put("type", 2);
        applyParams.put("pageIndex", pageIndex);
        applyParams.put("pageSize", pageSize);

        HttpTask task = new HttpTask(con, handler, "order_eval/barber/page.do", 1307, applyParams);
        task.setReturnType(ReturnType.LIST).setSubClass(GroupPurchaseCommentInfo.class);
        task.execute();
    }
}
