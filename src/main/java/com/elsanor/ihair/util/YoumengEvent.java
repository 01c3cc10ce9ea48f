/*
 * Static helpers that report custom events to the Umeng analytics SDK through MobclickAgent, each
 * bound to a fixed event id. Most forward only the id through onEvent. The district and sort
 * events also attach the chosen text as a single "name" attribute, so their counts can be broken
 * down by that value.
 */
package com.elsanor.ihair.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟自定义事件
 */
public class YoumengEvent {

	public static void onIndexHeadEvent(Context context) {
		onEvent(context, "toutu");
	}
	
	/**
	 * A fresh one-entry map is built per call, with the tapped district under the "name" key.
	 */
	public static void onHairShopListDistrictEvent(Context context, String location) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", location);
		MobclickAgent.onEvent(context, "shangjia_shangquan", map);
	}
	
	/**
	 * Same shape as the district event; the sort or filter label arrives from the tag drop-down
	 * when a tag is tapped.
	 */
	public static void onHairShopListSortEvent(Context context, String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		MobclickAgent.onEvent(context, "shangjia_tiaojian", map);
	}
	
	public static void onHairShopPriceEvent(Context context) {
		onEvent(context, "shangjia_jiamubiao");
	}
	
	public static void onHairShopMapEvent(Context context) {
		onEvent(context, "shangjia_ditu");
	}
	
	public static void onBarberAttentionEvent(Context context) {
		onEvent(context, "faxingshi_guanzhu");
	}
	
	public static void onAddBespeakProjectEvent(Context context) {
		onEvent(context, "yuyue_tianjiaxiangmu");
	}
	
	public static void onBespeakResultBackToHairShopEvent(Context context) {
		onEvent(context, "yuyue_fanhuishangjia");
	}
	
	public static void onBespeakResultBackToOrderListEvent(Context context) {
		onEvent(context, "yuyue_fanhuidingdan");
	}
	
	public static void onRecommendSortEvent(Context context) {
		onEvent(context, "tuijian_faxingshi");
	}
	
	public static void onHairWorksSortEvent(Context context) {
		onEvent(context, "tuijian_zuopin");
	}
	
	public static void onShareEvent(Context context) {
		onEvent(context, "huodong_fenxiang");
	}
	
	public static void onMyAttentionEvent(Context context) {
		onEvent(context, "wode_zhuanshu");
	}
	
	public static void onUserDetailEvent(Context context) {
		onEvent(context, "wode_zhanghao");
	}
	
	/**
	 * Shared path for every attribute-free event above, so changing the analytics call here
	 * changes all of them.
	 */
	public static void onEvent(Context context, String event_id) {
		MobclickAgent.onEvent(context, event_id);
	}

}
