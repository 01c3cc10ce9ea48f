/*
 * Stand-in for Umeng feedback's com.umeng.fb.push.FeedbackPush (no registry serves the Umeng
 * feedback SDK). There is no feedback service here, so no push is a feedback push: onFBMessage
 * answers false and the push goes on to the app's own handling.
 */
package com.umeng.fb.push;

import android.content.Context;
import android.content.Intent;

public class FeedbackPush {

	private static FeedbackPush instance;

	public static synchronized FeedbackPush getInstance(Context context) {
		if (instance == null) {
			instance = new FeedbackPush();
		}
		return instance;
	}

	public boolean onFBMessage(Intent intent) {
		return false;
	}
}
