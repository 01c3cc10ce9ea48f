/*
 * Checks the refund-detail screen for a booking whose refund has been requested on the test server
 * that ServerTestBase provides. refundingBooking buys deal 5, marks it paid, takes the booking
 * from its first voucher, asks for the refund and reads the booking's detail back. The test passes
 * that detail to the screen in an Intent and checks the status, project, code and price it shows.
 * It then follows the refund-help link into a WebViewActivity. Every UserTask call answers through
 * a main-looper Handler, so each result is awaited before it is used, and all screens are closed
 * after each test.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.order.Deals;
import com.elsanor.ihair.ui.order.Screens;
import com.elsanor.ihair.user.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class UserOrderRefundActivityTest extends ServerTestBase {

	/**
	 * The Robolectric application context, given to every Deals and UserTask call.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		// Ends every activity that Screens opened during the test, so the next test does not start
		// with them still open.
		Screens.closeAll();
	}

	/**
	 * The Handler writes its result into slot 0 of a one-element array, because an anonymous class
	 * cannot assign to a local variable. This blocks in ServerTestBase.waitUntil until that slot
	 * is no longer null, then returns it.
	 */
	private static ResponseResult await(final ResponseResult[] into) {
		waitUntil(() -> into[0] != null);
		return into[0];
	}

	/** A booking made with a deal's ticket, its refund asked for (user/refund/add.do, order type 2). */
	private BespeakOrderInfo refundingBooking(UserInfo user) {
		// The booking is set 3 to 5 days ahead, since nextInt(3) gives 0, 1 or 2. The time is one
		// of four fixed slots with ":00" added. For example, a pick of index 1 gives the day's
		// date, a space, then "14:30:00".
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3 + new Random().nextInt(3));
		String at = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + " "
				+ new String[] { "11:30", "14:30", "16:00", "19:00" }[new Random().nextInt(4)] + ":00";
		// Passes 0 in the place where the voucher test passes a coupon id taken from the deal's
		// detail.
		PromotionOrderInfo order = Deals.submit(app, user, 5, 0, at);
		// The order is marked paid directly on the test server before its vouchers are read. The
		// first voucher's order-log id is the booking id that the refund call and the detail call
		// both use.
		server.markPaid(order.getId());
		long booking = Deals.order(app, user, order.getId()).getVouchers().get(0).getOrderLogId();
		final ResponseResult[] refund = new ResponseResult[1];
		UserTask.userRefund(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				refund[0] = (ResponseResult) msg.obj;
			}
		}, user.getUserid(), user.getToken(), booking);
		// A code of 0 is taken as success, so the test stops here if the server refused the
		// refund.
		assertEquals(0, await(refund).code);
		final ResponseResult[] info = new ResponseResult[1];
		UserTask.getUserOrderDetail(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				info[0] = (ResponseResult) msg.obj;
			}
		}, user.getUserid(), user.getToken(), booking);
		// The detail's data is cast to BespeakOrderInfo, the same type the screen reads from its
		// "bespeak_order_info" extra.
		return (BespeakOrderInfo) await(info).data;
	}

	@Test
	public void showsTheBookingsRefundAndOpensTheRefundHelpUnderItsTitle() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		BespeakOrderInfo booking = refundingBooking(user);
		// started by the booking list's refund button (UserOrderRecyclerAdapter), which reads "bespeak_order_info"
		Intent intent = new Intent(app, UserOrderRefundActivity.class);
		intent.putExtra("bespeak_order_info", booking);
		UserOrderRefundActivity activity = Screens.open(UserOrderRefundActivity.class, intent);
		// With the refund requested, the status shows 退款中. The project and price come from deal 5:
		// the price shows as "19", with no decimal part.
		assertEquals("退款中", ((TextView) activity.findViewById(R.id.tvRefundStatus)).getText().toString());
		assertEquals("剪发", ((TextView) activity.findViewById(R.id.tvProjectName)).getText().toString());
		assertEquals(booking.getCode(), ((TextView) activity.findViewById(R.id.tvBespeakNum)).getText().toString());
		assertEquals("19", ((TextView) activity.findViewById(R.id.tvRefundPrice)).getText().toString());

		activity.findViewById(R.id.tvRefundHelp).performClick();
		// Robolectric only records the Intent that the help link starts. The URL extra is checked
		// here, and the page is then opened explicitly so its title can be read.
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppApplication.requestRootDomain + "/doc/refund_help.html", help.getStringExtra(WebViewActivity.TAG_WEBVIEW_URL));
		WebViewActivity page = Screens.open(WebViewActivity.class, help);
		assertEquals("退款详情", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
	}
}
