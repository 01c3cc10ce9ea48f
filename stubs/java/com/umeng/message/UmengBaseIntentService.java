/*
 * Stand-in for Umeng push's com.umeng.message.UmengBaseIntentService. The served
 * com.umeng.sdk:push:4.2.0 does not fit: its service needs com.umeng.commonsdk (not in the AAR
 * and served nowhere) and its channel loads Android-only native libraries. Like the SDK's
 * service, it is an IntentService that hands each message intent it gets (the push JSON in the
 * "body" extra) to onMessage(context, intent) on its worker thread.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(getApplicationContext(), intent);
	}

	protected void onMessage(Context context, Intent intent) {
	}
}
