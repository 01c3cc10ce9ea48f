/*
 * Stand-in for Umeng's com.umeng.openim.OpenIMAgent (no registry serves the Alibaba OpenIM SDK): starts the chat SDK for the app.
 */
package com.umeng.openim;

import android.app.Application;
import android.content.Context;

import com.alibaba.mobileim.YWChannel;

public class OpenIMAgent {

	private static OpenIMAgent instance;

	private final Context context;

	private OpenIMAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized OpenIMAgent getInstance(Context context) {
		if (instance == null) {
			instance = new OpenIMAgent(context);
		}
		return instance;
	}

	public void init() {
		YWChannel.setApplication((Application) context);
	}
}
