/*
 * Turns incoming push messages into system notifications. onMessage first lets the feedback
 * handler claim the intent, then parses the JSON body into a PushMessage and reads type, cutorder
 * and count from its extra JSON. It records unread counts and resolves cutorder into a target
 * Intent through SchemeParse. A notification is posted only when that Intent is non-null:
 * builder_id 1 selects the custom RemoteViews layout and any other value selects the standard one,
 * both placing the target above MainActivity in a back stack.
 */
package com.elsanor.ihair.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.squareup.otto.extend.BusProvider;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.UmengBaseIntentService;
import com.elsanor.ihair.model.PushMessage;
import com.elsanor.ihair.model.PushMessageBody;
import com.elsanor.ihair.otto.model.UpdateHairRecordNotification;
import com.elsanor.ihair.preferences.NoticationPreferences;
import com.elsanor.ihair.scheme.SchemeParse;
import com.elsanor.ihair.ui.main.MainActivity;
import com.elsanor.ihair.user.R;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

	private static final String TAG = "ihair:MyPushIntentService";

	/**
	 * Fixed id passed to notify, so each new push replaces the notification left by the previous
	 * one.
	 */
	public static final int notificationId = 1910110;

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			// A message that the feedback SDK handles is consumed here and produces no
			// notification; an exception from it is only logged, and normal handling continues.
			if (FeedbackPush.getInstance(context).onFBMessage(intent)) {
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			String message = intent.getStringExtra("body");

			Log.e(TAG, "message=" + message);
			PushMessage pushMessage = JSON.parseObject(message, PushMessage.class);
			String extra = pushMessage.getExtra();
			// Starts as an empty PushExtra, so a message without extra still reaches the scheme
			// lookup and count handling with PushExtra's default values.
			PushExtra pushExtra = new PushExtra();
			if (!TextUtils.isEmpty(extra)) {
				JSONObject extraJSON = new JSONObject(extra);
				pushExtra = new PushExtra();

				String type = extraJSON.optString("type");
				String cutorder = extraJSON.optString("cutorder");
				// optString and optInt return "" and 0 for missing fields instead of throwing.
				int count = extraJSON.optInt("count");

				pushExtra.setCount(count);
				pushExtra.setScheme(cutorder);
				pushExtra.setType(type);

				Log.e(TAG, "cutorder=" + cutorder);
			}

			PushMessageBody body = pushMessage.getBody();
			// Stays 0 when the body is missing, which selects the default notification path below.
			int builder_id = 0;
			if (body != null) {
				builder_id = body.getBuilder_id();
			}

			NotificationCompat.Builder mBuilder = getDefaultNotificationBuilder(context, pushMessage);

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			String scheme = pushExtra.getScheme();
			Intent jumpIntent = SchemeParse.schemeParseToIntent(context, scheme);
			// Count bookkeeping runs before the null check on jumpIntent, so counts are stored
			// even when no notification is shown. Its failures are logged without stopping the
			// notification.
			try {
				handleNotificationCount(context, pushExtra);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (jumpIntent != null) {
				Notification notification = null;
				switch (builder_id) {
				case 1:
					notification = getNotification(context, mBuilder, pushMessage, jumpIntent);
					break;
				default:
					notification = getDefaultNotification(context, mBuilder, pushMessage, jumpIntent);
					break;

				}

				mNotificationManager.notify(notificationId, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks the counter from the first value that SchemeParse.schemeParamsParse returns. "message"
	 * stores the pushed count, while "gotoHairRecordList" sets the record flag to 1 and posts
	 * UpdateHairRecordNotification on the bus. Any other target, or an empty result, changes
	 * nothing.
	 */
	private void handleNotificationCount(Context context, PushExtra pushExtra) {
		int count = pushExtra.getCount();

		String[] params = SchemeParse.schemeParamsParse(pushExtra.getScheme());
		if (params.length > 0) {
			String target = params[0];
			NoticationPreferences noticationPreferences = new NoticationPreferences(context);
			if ("message".equals(target)) {
				// Overwrites rather than adds, so the stored value is the latest pushed count.
				noticationPreferences.putInt(NoticationPreferences.USER_MESSAGE_NOTICATION, count);
			} else if ("gotoHairRecordList".equals(target)) {
				noticationPreferences.putInt(NoticationPreferences.USER_RECORD_NOTICATION, 1);
				BusProvider.getInstance().post(new UpdateHairRecordNotification());

			}

		}

	}

	/**
	 * Builds the builder_id 1 notification: the title, text and large icon go into
	 * layout_notification, which becomes both the builder's content and the built notification's
	 * contentView.
	 */
	private Notification getNotification(Context context, NotificationCompat.Builder builder, PushMessage pushMessage,
			Intent jumpIntent) {
		PushMessageBody body = pushMessage.getBody();
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
		remoteViews.setTextViewText(R.id.notification_title, body.getTitle());
		remoteViews.setTextViewText(R.id.notification_text, body.getText());
		// A missing or unknown icon name falls back to ic_launcher inside getIcon.
		Bitmap lb = getIcon(context, body.getLargeIcon());
		getIcon(context, body.getIcon());

		remoteViews.setImageViewBitmap(R.id.notification_large_icon, lb);
		builder.setTicker(body.getTicker());
		if (body.isPlay_sound()) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContent(remoteViews);

		// Click target built on an empty Intent; the back-stack PendingIntent assigned to
		// contentIntent further down replaces it on the built notification.
		PendingIntent pendingIntent = getDefalutIntent(Notification.FLAG_AUTO_CANCEL);

		builder.setContentIntent(pendingIntent);

		Notification nt = builder.build();

		Intent[] stackForApp = makeIntentStack(context, pushMessage, jumpIntent);
		PendingIntent appPendingIntent = null;
		// From Honeycomb on, PendingIntent.getActivities launches the whole stack at once, and
		// older releases use TaskStackBuilder instead. A target that is MainActivity itself gets a
		// single activity intent, so the main screen is not stacked twice. jumpIntent must name an
		// explicit component, because getComponent is dereferenced directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 对于在首页的跳转，直接创建MainActivity
			if (jumpIntent.getComponent().getClassName().equals(MainActivity.class.getName())) {
				Intent backToMainIntent = new Intent(context, MainActivity.class);
				appPendingIntent = PendingIntent.getActivity(context, 0, backToMainIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
			} else {
				// stackForApp opens MainActivity as a fresh task root with the target on top.
				// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0, so the
				// new target applies.
				appPendingIntent = PendingIntent.getActivities(context, 0, stackForApp,
						PendingIntent.FLAG_CANCEL_CURRENT);

			}

		} else {
			// On older releases the stack comes from MainActivity's parent chain, with the target
			// added on top unless it is MainActivity itself.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(MainActivity.class);
			if (!jumpIntent.getComponent().getClassName().equals(MainActivity.class.getName())) {
				stackBuilder.addNextIntent(stackForApp[1]);
			}

			appPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
		}

		nt.contentIntent = appPendingIntent;

		// Assigning flags directly replaces any flags the builder set, leaving only auto-cancel.
		nt.flags = Notification.FLAG_AUTO_CANCEL;

		nt.contentView = remoteViews;
		return nt;
	}

	/**
	 * Index 0 restarts MainActivity as a cleared task root and index 1 is the target, which the
	 * back-stack code reads as stackForApp[1].
	 */
	private Intent[] makeIntentStack(Context context, PushMessage pushMessage, Intent jumpIntent) {

		Intent[] intents = new Intent[2];
		intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, MainActivity.class));
		intents[1] = jumpIntent;
		return intents;
	}

	/**
	 * Resolves a drawable by name in this package. An empty name, or an id of 0 from
	 * getIdentifier, falls back to ic_launcher, so the bitmap is always decoded from an existing
	 * resource id.
	 */
	private Bitmap getIcon(Context context, String icon) {

		int resid = R.drawable.ic_launcher;
		Resources res = getResources();
		if (!TextUtils.isEmpty(icon)) {
			resid = res.getIdentifier(icon, "drawable", getPackageName());
		}

		if (resid <= 0) {
			resid = R.drawable.ic_launcher;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(res, resid);
		return bitmap;
	}

	/**
	 * Applies the same back-stack handling as getNotification to the builder's standard layout,
	 * without a custom view.
	 */
	private Notification getDefaultNotification(Context context, NotificationCompat.Builder builder,
			PushMessage pushMessage, Intent jumpIntent) {

		Notification nt = builder.build();

		Intent[] stackForApp = makeIntentStack(context, pushMessage, jumpIntent);
		PendingIntent appPendingIntent = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 对于在首页的跳转，直接创建MainActivity
			if (jumpIntent.getComponent().getClassName().equals(MainActivity.class.getName())) {
				Intent backToMainIntent = new Intent(context, MainActivity.class);
				appPendingIntent = PendingIntent.getActivity(context, 0, backToMainIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
			} else {
				appPendingIntent = PendingIntent.getActivities(context, 0, stackForApp,
						PendingIntent.FLAG_CANCEL_CURRENT);
			}

		} else {
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(MainActivity.class);
			if (!jumpIntent.getComponent().getClassName().equals(MainActivity.class.getName())) {
				stackBuilder.addNextIntent(stackForApp[1]);
			}

			appPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
		}
		nt.contentIntent = appPendingIntent;
		nt.flags = Notification.FLAG_AUTO_CANCEL;

		return nt;
	}

	/**
	 * Fills the title, text, ticker and time from the body and uses the launcher small icon. The
	 * body must be non-null because its getters are called directly.
	 */
	private NotificationCompat.Builder getDefaultNotificationBuilder(Context context, PushMessage pushMessage) {
		PushMessageBody body = pushMessage.getBody();

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setTicker(body.getTicker());
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setContentTitle(body.getTitle());
		mBuilder.setContentText(body.getText());
		mBuilder.setTicker(body.getTicker());
		mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		mBuilder.setOngoing(false);
		if (body.isPlay_vibrate()) {
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

		}
		if (body.isPlay_sound()) {
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		}
		if (body.isPlay_lights()) {
			mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		}
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);

		PendingIntent pendingIntent = getDefalutIntent(Notification.FLAG_AUTO_CANCEL);

		mBuilder.setContentIntent(pendingIntent);
		return mBuilder;
	}

	/**
	 * Request code 1 keeps this PendingIntent distinct from the request-code-0 ones built for the
	 * back stack.
	 */
	public PendingIntent getDefalutIntent(int flags) {
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
		return pendingIntent;
	}

	/**
	 * Builds a notification from fixed sample text and the launcher icon, with vibration as its
	 * only default.
	 */
	private Notification getTestNotification(Context context, PushMessage pushMessage, String scheme) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("测试标题").setContentText("测试内容").setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
				.setTicker("测试通知来啦").setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.ic_launcher);
		Notification notification = mBuilder.build();

		return notification;
	}
}
