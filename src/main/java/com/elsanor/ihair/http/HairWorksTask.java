package com.elsanor.ihair.http;

import android.content.Context;
import android.os.Handler;

import com.elsanor.ihair.http.core.ExpireLevel;
import com.elsanor.ihair.http.core.HttpTask;
import com.elsanor.ihair.http.core.ReturnType;
import com.elsanor.ihair.model.HairWorksCommentInfo;
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.model.HairWorksSeriesInfo;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.view.upload.UploadCallBack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Requests for hair work series, works, likes, comments and image upload.
 */
public class HairWorksTask {

    /**
     * 发型作品分类列表
     *
     * @param con       上下文
     * @param handler   回调
     * @param sortId    总分类ID
     * @param pageIndex 页码
     * @param pageSize  分页数据
     */
    public static void getSeries(Context con, Handler handler, long sortId, int pageIndex, int pageSize) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("sortId", sortId);
        applyParams.put("pageIndex", pageIndex);
        applyParams.put("pageSize", pageSize);
        // Series pages are cached at CACHE_TIMEOUT_SHORT and filtered by the stored city.
        applyParams.put("cityId", LocationPreferences.getCityId(con));

        HttpTask task = new HttpTask(con, handler, "work_tag/page.do", 1401, applyParams);
        task.setReturnType(ReturnType.LIST).setSubClass(HairWorksSeriesInfo.class).setExpireLevel(ExpireLevel.CACHE_TIMEOUT_SHORT);
        task.execute();
    }

    /**
     * 发型作品列表
     *
     * @param con       上下文
     * @param handler   回调
     * @param userId    登陆用户Id
     * @param token     登陆用户token
     * @param seriesId  系列Id
     * @param pageIndex 页码
     * @param pageSize  分页数据
     */
    public static void getHairWorks(Context con, Handler handler, long userId, String token,
                                    long seriesId, int pageIndex, int pageSize, boolean isNeedToReadCache) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        // The series id is sent under the key "tagId".
        applyParams.put("tagId", seriesId);
        applyParams.put("pageIndex", pageIndex);
        applyParams.put("pageSize", pageSize);
        applyParams.put("userid", userId);
        // The token is added only for a logged-in user (userId greater than 0); userid itself is
        // always sent, so guests send their userId, such as 0, with no token.
        if (userId > 0) {
            applyParams.put("token", token);
        }
        applyParams.put("cityId", LocationPreferences.getCityId(con));

        HttpTask task = new HttpTask(con, handler, "work/page.do", 1402, applyParams);
        // isNeedToReadCache false skips the cached copy of this page.
        task.setReturnType(ReturnType.LIST).setSubClass(HairWorksInfo.class).setExpireLevel(ExpireLevel.CACHE_TIMEOUT_LITTLE)
                .setNeedToReadCache(isNeedToReadCache);
        task.execute();
    }

    /**
     * 发型作品列表(理发师)
     *
     * @param con       上下文
     * @param handler   回调
     * @param barberId  理发师Id
     * @param pageIndex 页码
     * @param pageSize  分页数据
     */
    public static void getHairWorksByDesigner(Context con, Handler handler,
                                              long barberId, int pageIndex, int pageSize) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("barberId", barberId);
        applyParams.put("pageIndex", pageIndex);
        applyParams.put("pageSize", pageSize);

        HttpTask task = new HttpTask(con, handler, "work/barber_work.do", 1403, applyParams);
        task.setReturnType(ReturnType.LIST).setSubClass(HairWorksInfo.class).setExpireLevel(ExpireLevel.CACHE_TIMEOUT_SHORT);
        task.execute();
    }

    /**
     * 发型作品数据
     *
     * @param con      上下文
     * @param handler  回调
     * @param seriesId 系列Id
     */
    public static void getHairWorks(Context con, Handler handler, long seriesId) {
        // This overload sends seriesId to barber/info.do and reuses request code 1402, the same
        // code as the paged getHairWorks, so a handler cannot tell the two results apart by code.
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("seriesId", seriesId);

        HttpTask task = new HttpTask(con, handler, "barber/info.do", 1402, applyParams);
        task.setReturnType(ReturnType.OBJECT).setSubClass(HairWorksInfo.class);
        task.execute();
    }

    /**
     * 对作品点赞
     *
     * @param con      上下文
     * @param handler  回调
     * @param userId   登陆用户ID
     * @param token    登陆用户Token
     * @param workId   作品ID
     */
    public static void hairWorksPraiseAdd(Context con, Handler handler, long userId, String token,
                                          long workId) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("userid", userId);
        applyParams.put("token", token);
        applyParams.put("workId", workId);
        // type 2 is sent for both like and unlike; the two calls differ only in path and request
        // code (1404 and 1405).
        applyParams.put("type", 2);

        HttpTask task = new HttpTask(con, handler, "user/work_praise/add.do", 1404, applyParams);
        // No return type is set for the like, while the unlike sets ReturnType.NONE.
        task.execute();
    }

    /**
     * 取消对作品点赞
     *
     * @param con      上下文
     * @param handler  回调
     * @param userId   登陆用户ID
     * @param token    登陆用户Token
     * @param workId   作品ID
     */
    public static void hairWorksPraiseCancel(Context con, Handler handler, long userId, String token,
                                             long workId) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("userid", userId);
        applyParams.put("token", token);
        applyParams.put("workId", workId);
        applyParams.put("type", 2);

        HttpTask task = new HttpTask(con, handler, "user/work_praise/delete.do", 1405, applyParams);
        task.setReturnType(ReturnType.NONE);
        task.execute();
    }

    /**
     * 对发型作品点击 发表评论
     *
     * @param con             上下文
     * @param handler         回调
     * @param token           登陆用户Token
     * @param workId          发型作品ID
     * @param commentContents 评论内容
     */
    public static void hairWorksComment(Context con, Handler handler, String token,
                                        long workId, String commentContents) {
        // No user id is sent here; the server is given only the token to identify the commenter.
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("token", token);
        applyParams.put("workId", workId);
        applyParams.put("content", commentContents);

        HttpTask task = new HttpTask(con, handler, "user/work/comment/add.do", 1406, applyParams);
        // ReturnType.NONE: success carries no payload, and a loading indicator covers the submit.
        task.setReturnType(ReturnType.NONE).setShowLoading(true);
        task.execute();
    }

    /**
     * 获取发型作品中大家发表的评论
     *
     * @param con       上下文
     * @param handler   回调
     * @param token     登陆用户Token
     * @param workId    发型作品ID
     * @param pageIndex 页码
     * @param pageSize  分页大小
     */
    public static void hairWorksCommentList(Context con, Handler handler, String token,
                                            long workId, int pageIndex, int pageSize) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        applyParams.put("token", token);
        applyParams.put("workId", workId);
        applyParams.put("pageIndex", pageIndex);
        applyParams.put("pageSize", pageSize);

        HttpTask task = new HttpTask(con, handler, "work/comment/page.do", 1407, applyParams);
        task.setReturnType(ReturnType.LIST).setSubClass(HairWorksCommentInfo.class);
        task.execute();
    }

    /**
     * 上传发型作品
     *
     * @param con            上下文
     * @param barberId       理发师ID
     * @param token          登陆用户Token
     * @param fileImagePath  图片本地路径
     * @param uploadCallBack 回调
     */
    public static void uploadHairWorksImage(Context con, long barberId, String token, String fileImagePath,
                                            UploadCallBack uploadCallBack) {
        // The parameter map is left empty, so barberId and token are not included in the upload.
        HashMap<String, String> applyParams = new HashMap<String, String>();

        String path = "img/add.do";
        ArrayList<String> filePaths = new ArrayList<String>();
        // Exactly one local file is uploaded per call, wrapped in a one-item list for UploadTask.
        filePaths.add(fileImagePath);
        new UploadTask().upload(con, path, applyParams, filePaths, uploadCallBack);
    }
}
