/*
 * Stand-in for Umeng push's com.umeng.message.PushAgent. The served com.umeng.sdk:push:4.2.0 does
 * not fit: it has no enable() (only enable(IUmengCallback)), needs com.umeng.commonsdk (served
 * nowhere) and loads Android-only native libraries for its channel. The push service cannot be
 * reached here, so the device never gets a registration id (getRegistrationId answers ""), and
 * messages come only from deliverMessage, which starts the registered intent service with the
 * message the way the SDK's channel does.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

public class PushAgent {

	/**
	 * The action of the intents the SDK's channel sends to the push intent service.
	 */
	public static final String ACTION_RECEIVE = "org.agoo.android.intent.action.RECEIVE";

	private static PushAgent instance;

	private Context context;
	private boolean enabled;
	private Class<? extends UmengBaseIntentService> pushIntentServiceClass;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * One agent per application, as in the SDK; a new application (each test under Robolectric
	 * has its own) gets a new agent.
	 */
	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void enable() {
		enabled = true;
	}

	public void onAppStart() {
	}

	public String getRegistrationId() {
		return "";
	}

	public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
		pushIntentServiceClass = serviceClass;
	}

	/**
	 * For tests only: a push message arrives. When push is enabled and an intent service class is
	 * registered, the service is started with the message JSON in the "body" extra.
	 */
	public void deliverMessage(String body) {
		if (!enabled || pushIntentServiceClass == null) {
			return;
		}
		Intent intent = new Intent(context, pushIntentServiceClass);
		intent.setAction(ACTION_RECEIVE);
		intent.putExtra("body", body);
		context.startService(intent);
	}
}
