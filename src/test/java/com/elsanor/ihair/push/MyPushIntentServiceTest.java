/*
 * Feeds push messages through the push agent into MyPushIntentService and inspects the
 * notification it posts under its notificationId. push builds a message whose body has the title,
 * text, ticker and builder_id, and whose extra is a JSON string carrying a type, the cutorder link
 * and a count of 3. deliver clears the old notifications, lets the agent start the service, runs
 * it until it stops itself, and returns what is showing. Tests follow each notification's
 * PendingIntent to its target screen. They also check counts stored in NoticationPreferences, the
 * bus event for hair records, the custom layout for builder 1, and that malformed or unknown links
 * post nothing.
 */
package com.elsanor.ihair.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;
import com.umeng.message.PushAgent;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.otto.model.UpdateHairRecordNotification;
import com.elsanor.ihair.preferences.NoticationPreferences;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.ui.hairshop.HairShopDetailDesignerActivity;
import com.elsanor.ihair.ui.hairshop.HairShopListActivity;
import com.elsanor.ihair.ui.main.MainActivity;
import com.elsanor.ihair.ui.user.NewAttentionActivity;
import com.elsanor.ihair.ui.user.UserAttentionActivity;
import com.elsanor.ihair.ui.user.UserGroupPurchaseOrderDetailActivity;
import com.elsanor.ihair.ui.user.UserHairRecordActivity;
import com.elsanor.ihair.ui.user.UserMessageActivity;
import com.elsanor.ihair.ui.user.UserOrderDetailActivity;
import com.elsanor.ihair.user.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A Umeng push reaches MyPushIntentService, shows its notification, and a tap opens its link. */
public class MyPushIntentServiceTest extends ServerTestBase {

	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// MainActivity and the login screens turn push on; AppApplication registered the service.
		PushAgent.getInstance(app).enable();
	}

	/** The push channel hands the message to the registered service; returns what it shows. */
	private Notification push(String cutorder, int builderId) {
		JSONObject body = new JSONObject();
		body.put("title", "约发");
		body.put("text", "link " + cutorder);
		body.put("ticker", "约发");
		body.put("builder_id", builderId);
		JSONObject extra = new JSONObject();
		extra.put("type", "1");
		extra.put("cutorder", cutorder);
		extra.put("count", 3);
		JSONObject message = new JSONObject();
		message.put("body", body);
		// extra goes in as serialized JSON text rather than a nested object, so the service
		// receives it as a string.
		message.put("extra", extra.toJSONString());
		return deliver(message.toJSONString());
	}

	private Notification deliver(String message) {
		// Cleared first, so a null result from getNotification means this message posted nothing
		// rather than showing an earlier one.
		notifications.cancelAll();
		PushAgent.getInstance(app).deliverMessage(message);
		Intent started = shadowOf(app).getNextStartedService();
		// The agent only starts the service; the test builds it from that Intent and calls
		// onStartCommand itself.
		final MyPushIntentService service = Robolectric.buildService(MyPushIntentService.class, started).create().get();
		service.onStartCommand(started, 0, 1);
		// The service handles the message on its worker thread and stops itself when done.
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		return shadowOf(notifications).getNotification(MyPushIntentService.notificationId);
	}

	private static Intent target(Notification notification) {
		// The PendingIntent holds a stack of Intents: the first must be MainActivity, and the last
		// is the screen the link names.
		Intent[] saved = shadowOf(notification.contentIntent).getSavedIntents();
		assertEquals(MainActivity.class.getName(), saved[0].getComponent().getClassName());
		return saved[saved.length - 1];
	}

	private static void assertOpens(Notification notification, Class<?> screen, String idKey, long id) {
		Intent intent = target(notification);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// A null key skips the id check for screens that the link opens without an id.
		if (idKey != null) {
			assertEquals(id, intent.getLongExtra(idKey, 0));
		}
	}

	@Test
	public void aPushShowsItsNotificationAndATapOpensTheLinkedScreen() throws Exception {
		// builder_id 0 gives the standard notification; the link carries order id 1.
		Notification notification = push("cutorder://?gotoGroupBuyOrderDetailWithId::/1", 0);
		assertEquals("约发", shadowOf(notification).getContentTitle().toString());

		notification.contentIntent.send();
		// The next started activity must be the linked order screen, not MainActivity beneath it.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(UserGroupPurchaseOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
		// Logged in before the screen is built, so a stored user exists when it loads.
		logIn(app);
		UserGroupPurchaseOrderDetailActivity screen = Robolectric.buildActivity(UserGroupPurchaseOrderDetailActivity.class, opened).setup().get();
		final TextView total = (TextView) screen.findViewById(R.id.tvTotalPrice);
		// The total is filled from the stub server's answer for order 1, so the test polls until
		// it appears.
		waitUntil(() -> total.getText().length() > 0);
		assertEquals("79元", total.getText().toString());
	}

	@Test
	public void eachLinkNamesItsScreenAndId() {
		// Each link pattern must open one screen, with the number at its end as the long extra:
		// orderDetail with 4 gives bespeak_order_id 4.
		assertOpens(push("cutorder://?orderDetail:/4", 0), UserOrderDetailActivity.class, "bespeak_order_id", 4);
		assertOpens(push("cutorder://?gotoAppointOrderDetailWithId::/2", 0), UserOrderDetailActivity.class, "bespeak_order_id", 2);
		assertOpens(push("cutorder://?gotoHairRecordList", 0), UserHairRecordActivity.class, null, 0);
		assertOpens(push("cutorder://?gotoHairShopList", 0), HairShopListActivity.class, null, 0);
		assertOpens(push("cutorder://?barber:/6", 0), DesignerActivity.class, DesignerActivity.TAG_DESIGNER_ID, 6);
		assertOpens(push("cutorder://?gotoBarberDetailWithId::/10", 0), DesignerActivity.class, DesignerActivity.TAG_DESIGNER_ID, 10);
		assertOpens(push("cutorder://?messageList", 0), UserMessageActivity.class, null, 0);
		assertOpens(push("cutorder://?gotoAttentionBarberList", 0), UserAttentionActivity.class, null, 0);
		assertOpens(push("cutorder://?gotoNewAttention", 0), NewAttentionActivity.class, null, 0);
		assertOpens(push("cutorder://?gotoShopDetailWithId::/3", 0), HairShopDetailDesignerActivity.class, "hairshop_id", 3);
		assertOpens(push("cutorder://?gotoGroupBuyOrderDetailWithId::/1", 0), UserGroupPurchaseOrderDetailActivity.class, "promotion_order_id", 1);
	}

	@Test
	public void messageAndRecordPushesKeepTheirCounts() {
		NoticationPreferences counts = new NoticationPreferences(app);
		// The extra's count of 3 is stored under the message key.
		assertOpens(push("cutorder://?message", 0), UserMessageActivity.class, null, 0);
		assertEquals(3, counts.getInt(NoticationPreferences.USER_MESSAGE_NOTICATION));

		// The home tab listens for the record mark; the service posts it from its worker thread.
		final boolean[] told = new boolean[1];
		// An anonymous subscriber stands in for the home tab; Otto finds its @Subscribe method by
		// the event type.
		Object home = new Object() {
			@Subscribe
			public void recordMark(UpdateHairRecordNotification notification) {
				told[0] = true;
			}
		};
		BusProvider.getInstance().register(home);
		try {
			push("cutorder://?gotoHairRecordList", 0);
			// This link stores a record count of 1, not the extra's count of 3.
			assertEquals(1, counts.getInt(NoticationPreferences.USER_RECORD_NOTICATION));
			// Polled rather than asserted at once: the post comes from the worker thread, and
			// waitUntil idles the main looper while it waits.
			waitUntil(() -> told[0]);
		} finally {
			// Unregistered in finally, so a failed wait doesn't leave this subscriber on the
			// singleton bus.
			BusProvider.getInstance().unregister(home);
		}
	}

	@Test
	public void builderOneUsesTheCustomLayoutAndBrokenPushesAreDropped() {
		Notification custom = push("cutorder://?gotoHairShopList", 1);
		// builder_id 1 swaps in a contentView built from layout_notification, while the tap target
		// stays the same.
		assertEquals(R.layout.layout_notification, custom.contentView.getLayoutId());
		assertOpens(custom, HairShopListActivity.class, null, 0);

		// A message without a body posts no notification.
		assertNull(deliver("{\"extra\":\"{\\\"cutorder\\\":\\\"cutorder://?gotoHairShopList\\\"}\"}"));
		// A link that no screen recognises is dropped as well.
		assertNull(push("cutorder://?unknownPage", 0));
	}
}
