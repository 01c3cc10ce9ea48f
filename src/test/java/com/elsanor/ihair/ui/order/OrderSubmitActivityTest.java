/*
 * Drives OrderSubmitActivity against the stub server that ServerTestBase provides. Each test makes
 * a user through Deals and opens the screen with a deal id, as the deal page's link does. It then
 * waits for the deal detail to load and checks the prices, the points, the dialogs and the Intent
 * the screen starts next. Every activity is started through Screens so that close() can destroy it
 * after the test. An activity left alive would stay subscribed to the shared bus and could receive
 * posts such as ChangeAppointTime from later tests.
 */
package com.elsanor.ihair.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.ChangeAppointTime;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.ui.user.LoginActivity;
import com.elsanor.ihair.ui.user.PromotionVouchersActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.squareup.otto.extend.BusProvider;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class OrderSubmitActivityTest extends ServerTestBase {

	/**
	 * The Robolectric application, shared by the Intents, the Deals helpers and the
	 * UserPreferences this class builds.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		// Runs after every test, whether it passed or failed, so the screens a test opened stop
		// receiving bus events before the next test posts any.
		Screens.closeAll();
	}

	/** The Intent the deal page's cutorder://?gotoBuyWithId link builds (WebViewActivity.gotoBuyWithId). */
	private OrderSubmitActivity open(long promotionId) {
		// The parameter is a long, so putExtra stores a long extra even when a caller passes an
		// int literal such as 5.
		Intent intent = new Intent(app, OrderSubmitActivity.class);
		intent.putExtra("promotion_info_id", promotionId);
		return Screens.open(OrderSubmitActivity.class, intent);
	}

	private static String text(android.app.Activity activity, int id) {
		// The cast fails with ClassCastException if the id is not a TextView or a subclass of it.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A time of barber 大伟's schedule some days ahead, as BespeakActivity posts it. */
	private static String someFreeTime() {
		// These are slot times in the schedule; with ":00" appended the result looks like a day
		// three to five days ahead followed by " 13:30:00".
		String[] times = { "10:00", "11:00", "13:30", "15:00", "16:30", "19:30" };
		Random random = new Random();
		Calendar day = Calendar.getInstance();
		// 3 + nextInt(3) gives 3, 4 or 5 days from today, so the chosen time never falls on a day
		// already past.
		day.add(Calendar.DAY_OF_MONTH, 3 + random.nextInt(3));
		// Locale.US keeps the digits ASCII whatever the device locale, so the string can be
		// compared with the text the screen shows later.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + " " + times[random.nextInt(times.length)] + ":00";
	}

	@Test
	public void submitsWithAVoucherAndPointsThenOpensPayment() throws Exception {
		// Deal 5 costs 19 and earns 19 points, and the redeemed code gives this user one voucher
		// worth 10.
		UserInfo user = Deals.freshUser(app, server);
		Deals.redeem(app, user, "DEAL10A");
		final OrderSubmitActivity activity = open(5);
		// The detail loads asynchronously, and the project name appearing marks it as loaded
		// before the price fields are read.
		waitUntil(() -> text(activity, R.id.tvProjectName).equals("学生快剪"));
		assertEquals("19元", text(activity, R.id.tvProjectSinglePrice));
		assertEquals("1张优惠券", text(activity, R.id.tvVouchers));
		assertEquals("19元", text(activity, R.id.tvTotalPrice));
		assertEquals("+19", text(activity, R.id.tvIntegral));

		// pick the voucher
		activity.findViewById(R.id.layoutVouchers).performClick();
		// getNextStartedActivity consumes the Intent, so later calls see only activities started
		// afterwards.
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(PromotionVouchersActivity.class.getName(), pick.getComponent().getClassName());
		PromotionVouchersActivity vouchers = Screens.open(PromotionVouchersActivity.class, pick);
		RecyclerView list = ((PullToRefreshRecyclerViewEx) vouchers.findViewById(R.id.ptrrPromotionVoucher)).getRecyclerView();
		RecyclerView.Adapter adapter = list.getAdapter();
		// Position 0 is the header with the voucher count and position 1 is the first voucher;
		// creating and binding the holders by hand reads the rows without relying on layout.
		RecyclerView.ViewHolder title = adapter.createViewHolder(list, adapter.getItemViewType(0));
		adapter.bindViewHolder(title, 0);
		assertEquals("有1张抵金券", ((TextView) title.itemView.findViewById(R.id.tvName)).getText().toString());
		RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
		adapter.bindViewHolder(row, 1);
		assertEquals("10", ((TextView) row.itemView.findViewById(R.id.tvAmout)).getText().toString());
		row.itemView.findViewById(R.id.layoutItem).performClick();
		// Confirming finishes the picker and hands the chosen voucher back, so 19 minus 10 leaves
		// a total of 9.
		vouchers.findViewById(R.id.btnSure).performClick();
		assertTrue(vouchers.isFinishing());
		assertEquals("-10元", text(activity, R.id.tvVouchers));
		assertEquals("9元", text(activity, R.id.tvTotalPrice));

		// book a time with the order for the extra points
		((CheckBox) activity.findViewById(R.id.cbIntegral)).setChecked(true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutAppoint).getVisibility());
		activity.findViewById(R.id.tvPointTime).performClick();
		Intent time = shadowOf(activity).getNextStartedActivity();
		assertEquals(BespeakActivity.class.getName(), time.getComponent().getClassName());
		assertEquals(9L, time.getLongExtra("designer_id", 0));
		assertTrue(time.getBooleanExtra(BespeakActivity.TAG_ONLY_SELECT_TIME, false));
		String at = someFreeTime();
		// The chosen time reaches the screen through the bus, the way BespeakActivity posts it,
		// not through an activity result. The assertion right after the post shows that the
		// subscriber has already run.
		BusProvider.getInstance().post(new ChangeAppointTime(at));
		assertEquals(at, text(activity, R.id.tvPointTime));
		assertEquals("+5", text(activity, R.id.tvIntegral));

		activity.findViewById(R.id.btnSubmit).performClick();
		// Submitting goes through the server, so the test waits for the payment screen to start;
		// peek leaves the Intent in place for the get on the next line.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// The created order carries order type 3 and pay status 1, and its amount is the 9 left
		// after the voucher.
		assertEquals(3, pay.getIntExtra(OrderPayActivity.TAG_ORDER_TYPE, 0));
		PromotionOrderInfo order = pay.getParcelableExtra("promotion_order_info");
		assertEquals(9.0, order.getAmount(), 0.001);
		assertEquals(1, order.getPayStatus());
		assertTrue(order.getCoupon() != null && order.getCoupon().getAmount() == 10);
		assertFalse(order.getAppointTime().isEmpty());
	}

	@Test
	public void aSoldOutDealAndAUsedUpQuotaShowTheirDialogAndClose() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		// 奶茶色染发: all 30 sold
		OrderSubmitActivity soldOut = open(4);
		// Deal 4 is sold out, so once the detail loads the screen shows this dialog and disables
		// the submit button.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("已经抢光了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(soldOut.findViewById(R.id.btnSubmit).isEnabled());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the finish triggered by the dialog button run before
		// isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(soldOut.isFinishing());

		// 日系空气卷套餐: one per user, and this user holds one
		Deals.submit(app, user, 2, 0, "");
		// reset drops the sold-out dialog, so the wait below can only be met by the new one.
		ShadowAlertDialog.reset();
		OrderSubmitActivity usedUp = open(2);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你已经用完抢购份额了", shadowOf(dialog).getMessage().toString());
		// With the quota used up, the submit button shows the same message as the dialog.
		assertEquals("你已经用完抢购份额了", text(usedUp, R.id.btnSubmit));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(usedUp.isFinishing());
	}

	@Test
	public void aRefusedSubmitShowsTheServersMessageAndALapsedLoginAsksToLogIn() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		// 总监洗剪吹特惠 allows two per user: the screen opens with one left, then another order takes it
		Deals.submit(app, user, 1, 0, "");
		final OrderSubmitActivity activity = open(1);
		waitUntil(() -> text(activity, R.id.tvProjectName).equals("总监洗剪吹特惠"));
		assertTrue(activity.findViewById(R.id.btnSubmit).isEnabled());
		// This order takes the last share after the screen has opened, so the refusal comes from
		// the server at submit time. It shows as a toast and no payment screen is started.
		Deals.submit(app, user, 1, 0, "");
		activity.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> "你已经用完抢购份额了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// the login lapsed (logged out elsewhere): the detail answers 30
		UserPreferences preferences = new UserPreferences(app);
		// The server does not know this token, so opening the screen gets code 30 on the detail
		// request and sends the user to LoginActivity with is_relogin set.
		preferences.putString("token", "lapsed");
		final OrderSubmitActivity lapsed = open(1);
		waitUntil(() -> shadowOf(lapsed).peekNextStartedActivity() != null);
		Intent login = shadowOf(lapsed).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("is_relogin", false));
	}
}
