/*
 * Builds the parameter maps for the shop-related server endpoints and hands them to the HTTP layer
 * in two styles. getShopPage and getIndexMenu wrap an HttpTaskAsync with an HttpListener inside a
 * returned HttpRequest, so the caller decides when to run it. The other methods build an HttpTask
 * bound to a Handler and a numeric code, set how the reply is parsed through setReturnType and
 * setSubClass, and call execute() at once. Several calls add the city id saved in
 * LocationPreferences rather than taking it as an argument.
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
import com.elsanor.ihair.model.GroupPurchaseCommentInfo;
import com.elsanor.ihair.model.HairShopInfo;
import com.elsanor.ihair.model.HairShopWithBarberAndProjectInfo;
import com.elsanor.ihair.model.IndexMenu;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.model.ShopTagInfo;
import com.elsanor.ihair.preferences.LocationPreferences;

import java.util.HashMap;

public class ShopTask {
	
	/**
	 * 获取发廊
	 * @param context
	 * @param lat
	 * @param lng
	 * @param shopTypeId 发廊类型id
	 * @param districtId 区域id
	 * @param circleId 商圈id
	 * @param sortId 排序类型
	 * @param shopName 发廊名称
	 * @param pageIndex
	 * @param pageSize 每页显示的条数
	 * @param httpListener
	 * @param callBack
	 */
	public static HttpRequest getShopPage(Context context,double lat,double lng,
			int shopTypeId,int districtId,int circleId,int sortId,String shopName,
			int pageIndex, int pageSize,
			HttpListener httpListener, HttpRequest.HttpRequestParamsCallBack callBack) {
		// Each argument is copied as-is under its own key, except shopTypeId, which goes under
		// "type"; a null shopName is still put, since HashMap accepts null values.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("districtId", districtId);
		params.put("circleId", circleId);
		params.put("sortId", sortId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("type", shopTypeId);
		params.put("shopName", shopName);
		// The city comes from stored preferences, so the page follows whatever city was last saved
		// there, not anything the caller passes.
		params.put("cityId", LocationPreferences.getCityId(context));
		// The task is only configured here, not started; the returned HttpRequest carries params,
		// task and callBack together, and running it is left to the caller.
		HttpTaskSuper<PromotionInfo> httpTask = new HttpTaskAsync<PromotionInfo>(
				context, AppApplication.requestRootUrl, "shop/page.do")
				.setSubClass(HairShopInfo.class)
				.setHttpListener(httpListener);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, callBack);
		return httpRequest;
	}

	public static HttpRequest getIndexMenu(Context context,HttpListener httpListener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Position is read from preferences, with index 0 sent as lat and index 1 as lng, so the
		// stored array must hold at least two values.
		double[] loaciton=LocationPreferences.getLocation(context);
		params.put("lat", loaciton[0]);
		params.put("lng", loaciton[1]);
		params.put("cityId", LocationPreferences.getCityId(context));
		
		HttpTaskSuper<IndexMenu> httpTask = new HttpTaskAsync<IndexMenu>(
				context, AppApplication.requestRootUrl, "menu.do")
				.setSubClass(IndexMenu.class).setHttpListener(httpListener);
		// Unlike getShopPage, no params callback is passed to the HttpRequest.
		HttpRequest httpRequest = new HttpRequest(params, httpTask, null);
		return httpRequest;
	}
	
	
	/**
	 * 获取发廊设计师详情
	 * @param context
	 * @param handler
	 * @param shopId 发廊id
	 * @param tag 标签id
	 */
	public static void getShopDesignerDetail(Context context, Handler handler,
			long shopId, int tag) {
		// getShopDesignerDetail and getShopShampooerDetail send the same keys to the same
		// endpoint; as built here, the only difference between them is the code passed to
		// HttpTask, 1202 versus 1203.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shopId", shopId);
		params.put("tag", tag);
		// OBJECT with this subclass asks for the reply as a single
		// HairShopWithBarberAndProjectInfo rather than a list.
		HttpTask httpTask = new HttpTask(context, handler,
				"shop/info.do", 1202, params)
				.setReturnType(ReturnType.OBJECT)
				.setSubClass(HairShopWithBarberAndProjectInfo.class);
		httpTask.execute();
	}

	/**
	 * 获取发廊详情
	 * @param context
	 * @param handler
	 * @param shopId 发廊id
	 * @param projectTypeId 项目类型id
	 */
	public static void getShopDetail(Context context, Handler handler,
			long shopId, int projectTypeId) {
		// Same endpoint as the designer and assistant calls, but it sends projectTypeId where they
		// send tag.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shopId", shopId);
		params.put("projectTypeId", projectTypeId);
		// This is the only call in this class that turns on the loading indicator and a short
		// cache expiry; the other HttpTask calls keep the task's defaults.
		HttpTask httpTask = new HttpTask(context, handler,
				"shop/info.do", 1204, params)
				.setReturnType(ReturnType.OBJECT)
				.setSubClass(HairShopWithBarberAndProjectInfo.class)
				.setShowLoading(true)
				.setExpireLevel(ExpireLevel.CACHE_TIMEOUT_SHORT);
		httpTask.execute();
	}


	/**
	 * 获取发廊助理详情
	 * @param context
	 * @param handler
	 * @param shopId 发廊id
	 * @param tag 标签id
	 */
	public static void getShopShampooerDetail(Context context, Handler handler,
			long shopId, int tag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shopId", shopId);
		params.put("tag", tag);
		HttpTask httpTask = new HttpTask(context, handler,
				"shop/info.do", 1203, params)
				.setReturnType(ReturnType.OBJECT)
				.setSubClass(HairShopWithBarberAndProjectInfo.class);
		httpTask.execute();
	}


	/**
	 * 获取发廊标签
	 * @param context
	 * @param handler
	 */
	public static void getShopTag(Context context, Handler handler) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The city id is the only parameter, taken from preferences; the endpoint is
		// district/all.do, and the reply is parsed as one ShopTagInfo object.
		params.put("cityId", LocationPreferences.getCityId(context));
		HttpTask httpTask = new HttpTask(context, handler,
				"district/all.do", 1206, params)
				.setReturnType(ReturnType.OBJECT)
				.setSubClass(ShopTagInfo.class);
		httpTask.execute();
	}


	/**
	 * 根据发廊名称搜索
	 * @param context
	 * @param handler
	 * @param lat 纬度
	 * @param lng 经度
	 * @param shopName 发廊名称
	 */
	public static void searchShop(Context context, Handler handler,
			double lat, double lng, int projectType, String shopName) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		// The projectType argument is sent under "tag" and the name under "name", which differs
		// from the "shopName" key that getShopPage uses.
		params.put("tag", projectType);
		params.put("name", shopName);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("cityId", LocationPreferences.getCityId(context));
		HttpTask httpTask = new HttpTask(context, handler,
				"shop/find.do", 1207, params)
				.setReturnType(ReturnType.LIST)
				.setSubClass(HairShopInfo.class);
		httpTask.execute();
	}



	/**
	 * 获取发廊所有评价
	 * @param context
	 * @param handler
	 * @param shopId 发廊的id
	 * @param pageIndex 当前的页码
	 * @param pageSize 每页显示的条数
	 */
	public static void getShopAllComment(Context context, Handler handler, long userId,String token,
			long shopId, int pageIndex, int pageSize) {
		// The user id and token are sent along with the shop id and paging values.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("shopId", shopId);
		// The type is fixed at 1 here and at 2 in getShopOnlyImageComment; the two methods
		// otherwise send the same keys to order_eval/shop/page.do and differ in their codes, 1208
		// and 1209.
		params.put("type", 1);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		HttpTask httpTask = new HttpTask(context, handler,
				"order_eval/shop/page.do", 1208,
				params).setReturnType(ReturnType.LIST).setSubClass(
				GroupPurchaseCommentInfo.class);
		httpTask.execute();
	}

	/**
	 * 获取发廊中有图评论
	 * @param context
	 * @param handler
	 * @param shopId 发廊的id
	 * @param pageIndex 当前的页码
	 * @param pageSize 每页显示的条数
	 */
	public static void getShopOnlyImageComment(Context context, Handler handler,
			long userId,String token,long shopId, int pageIndex, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("shopId", shopId);
		// Type 2 is the value that distinguishes this request from getShopAllComment's type 1.
		params.put("type", 2);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		HttpTask httpTask = new HttpTask(context, handler,
				"order_eval/shop/page.do", 1209,
				params).setReturnType(ReturnType.LIST).setSubClass(
				GroupPurchaseCommentInfo.class);
		httpTask.execute();
	}

}
