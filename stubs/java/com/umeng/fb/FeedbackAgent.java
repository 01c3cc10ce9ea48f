/*
 * Stand-in for Umeng feedback's com.umeng.fb.FeedbackAgent (no registry serves the Umeng feedback
 * SDK, and its service cannot be reached here). It keeps the user info it is given; syncing and
 * pushes have no service to talk to, and startFeedbackActivity opens nothing, as the SDK's
 * feedback screen is not here.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

	private UserInfo userInfo;

	public FeedbackAgent(Context context) {
	}

	public void openFeedbackPush() {
	}

	public void sync() {
	}

	public UserInfo getUserInfo() {
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void updateUserInfo() {
	}

	public void startFeedbackActivity() {
	}
}
