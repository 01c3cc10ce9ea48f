/*
 * Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (no registry serves the Umeng
 * share SDK): the share targets the app uses.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only two targets here; the SDK's enum lists many more platforms.
	 */
	WEIXIN, WEIXIN_CIRCLE
}
