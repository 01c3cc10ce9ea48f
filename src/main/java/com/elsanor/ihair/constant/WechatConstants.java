package com.elsanor.ihair.constant;

/**
 *微信相关常量
 */
public class WechatConstants {
	// 微信支付
	/** 微信开放平台的APPID **/
	public static String PAY_APPID = "YOUR_WECHAT_APP_ID";
	/** appID **/
	public static final String APPID = "YOUR_WECHAT_APP_ID";
	/** appSecret **/
	public static final String AppSecret = "YOUR_WECHAT_APP_SECRET";
}
