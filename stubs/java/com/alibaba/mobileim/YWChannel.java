/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.YWChannel (no registry serves the Alibaba OpenIM SDK). It keeps the
 * application (set by the OpenIMAgent stand-in's init) and the auto-login callback; no account is
 * signed in by itself here, so that callback is never called.
 */
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class YWChannel {

	private static Application application;
	private static IWxCallback autoLoginCallBack;

	public static Application getApplication() {
		return application;
	}

	/**
	 * Stand-in only: called by OpenIMAgent.init.
	 */
	public static void setApplication(Application app) {
		application = app;
	}

	public static void setAutoLoginCallBack(IWxCallback callback) {
		autoLoginCallBack = callback;
	}
}
