/*
 * Stand-in for Umeng feedback's com.umeng.fb.FeedbackAgent (no registry serves the Umeng feedback
 * SDK, and its service cannot be reached here). The conversation is kept on the device: the
 * messages sent from the feedback screen (ConversationActivity, which the app's manifest
 * declares) and the user info that updateUserInfo stores with them. Syncing and pushes have no
 * service to talk to.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.fb.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {

	private static final String PREFS = "umeng_feedback";
	private static final String MESSAGES = "messages";
	private static final String USER_INFO = "user_info";

	private final Context context;
	private final SharedPreferences prefs;
	private UserInfo userInfo;

	public FeedbackAgent(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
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

	/**
	 * Stores the user info set last, to go with the conversation.
	 */
	public void updateUserInfo() {
		UserInfo info = getUserInfo();
		JSONObject stored = new JSONObject();
		try {
			stored.put("gender", info.getGender());
			stored.put("contact", info.getContact() == null ? null : new JSONObject(info.getContact()));
			stored.put("remark", info.getRemark() == null ? null : new JSONObject(info.getRemark()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs.edit().putString(USER_INFO, stored.toString()).commit();
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, ConversationActivity.class));
	}

	/** The messages sent so far, oldest first. */
	List<String> messages() {
		List<String> messages = new ArrayList<String>();
		try {
			JSONArray stored = new JSONArray(prefs.getString(MESSAGES, "[]"));
			for (int i = 0; i < stored.length(); i++) {
				messages.add(stored.getString(i));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return messages;
	}

	/** Adds a message to the conversation. */
	void send(String message) {
		JSONArray stored = new JSONArray(messages());
		stored.put(message);
		prefs.edit().putString(MESSAGES, stored.toString()).commit();
	}
}
