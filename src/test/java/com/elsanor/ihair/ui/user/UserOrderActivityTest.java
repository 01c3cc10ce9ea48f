/*
 * Tests the booking tab of UserOrderActivity and UserOrderDetailActivity against the test server.
 * A bare caller Activity launches screens through startMe and getIntent, so the test checks the
 * real Intents. book makes a new booking through UserTask.bespeak, trying half-hour slots until
 * the server accepts one. The detail tests read seeded orders by id and decode the QR image. The
 * cancel test opens one booking on two screens and cancels from each in turn.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** My booking orders (UserOrderActivity) and a booking's detail (UserOrderDetailActivity). */
public class UserOrderActivityTest extends ServerTestBase {

	/**
	 * Plain activity used as Context and launcher; the Intents it starts are read back from its
	 * shadow.
	 */
	private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

	/** My orders as the user centre opens them. */
	private RecyclerView myOrders() {
		UserOrderActivity.startMe(caller, UserOrderActivity.TAB_BESPEAK);
		// The Intent startMe recorded on the caller is the one used to build the screen, so the
		// tab extra is exercised as the app passes it.
		UserOrderActivity activity = Robolectric.buildActivity(UserOrderActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
		final RecyclerView list = ((PullToRefreshRecyclerViewEx) activity.findViewById(R.id.ptrrOrder)).getRecyclerView();
		// The wait needs at least one row before any caller reads from the list.
		waitUntil(() -> rows(list) > 0);
		return list;
	}

	private static int rows(RecyclerView list) {
		return ((UserOrderRecyclerAdapter) list.getAdapter()).getAdapterItemCount();
	}

	private static View row(RecyclerView list, int position) {
		// Always uses view type 0, unlike the deal-list helper, which asks the adapter for each
		// position's type.
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
		list.getAdapter().bindViewHolder(holder, position);
		return holder.itemView;
	}

	private static String status(View row) {
		// Joins the two status fields, for example "已预约" and "-等待接单" into "已预约-等待接单", the form the
		// tests compare.
		return text(row, R.id.tvOrderStatus) + text(row, R.id.tvStatusDes);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private UserOrderDetailActivity detail(long id) {
		final UserOrderDetailActivity activity = Robolectric.buildActivity(UserOrderDetailActivity.class,
				UserOrderDetailActivity.getIntent(caller, id)).setup().get();
		// An order that cannot be shown raises a toast and no title, so either one ends the wait;
		// detail(7) relies on this.
		waitUntil(() -> text(activity.findViewById(android.R.id.content), R.id.tvTitle).length() > 0
				|| ShadowToast.getLatestToast() != null);
		return activity;
	}

	/** Books barber Kevin at a free time the day after tomorrow, as BespeakActivity does. */
	private long book(UserInfo user) {
		// 2 × 24 × 3600 × 1000 ms is two days ahead. The pattern ends with a space so the time can
		// be appended directly.
		String day = new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(new Date(System.currentTimeMillis() + 2 * 24L * 3600 * 1000));
		// Starts at 600 minutes, 10:00. Each failure moves on 30 minutes; for example 630 formats
		// as "10:30:00". The loop has no upper bound and returns only when a booking is accepted.
		for (int minutes = 600; ; minutes += 30) {
			// A new array each attempt, so the previous attempt's answer cannot satisfy this
			// attempt's wait.
			final Object[] answer = new Object[1];
			UserTask.bespeak(caller, user.getUserid(), user.getToken(), 1, 101, 3, day + String.format("%02d:%02d:00", minutes / 60, minutes % 60),
					0, new HttpListener<BespeakOrderInfo>() {
				@Override
				public void onSuccess(BespeakOrderInfo data, ResponseGenericityResult<BespeakOrderInfo> result) {
					answer[0] = data;
				}

				@Override
				public void onFailure(HttpException e, ResponseGenericityResult<BespeakOrderInfo> result) {
					answer[0] = e;
				}
			}, null).startRequest();
			waitUntil(() -> answer[0] != null);
			// A failure stores the HttpException instead, so the loop tries the next slot.
			if (answer[0] instanceof BespeakOrderInfo) {
				return ((BespeakOrderInfo) answer[0]).getId();
			}
		}
	}

	private static void cancel(Activity detail) {
		detail.findViewById(R.id.btnCancel).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要取消订单？", shadowOf(dialog).getMessage().toString());
		// Clearing toasts before confirming means the wait ends on the cancel's own toast. Callers
		// then check whether it reports success or refusal.
		ShadowToast.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void listsMyBookingsWithTheirStatusAndOpensOne() {
		logIn(caller);
		RecyclerView list = myOrders();
		Set<String> statuses = new HashSet<String>();
		for (int i = 0; i < rows(list); i++) {
			statuses.add(status(row(list, i)));
		}
		// Passing the set as the message shows which statuses were found if the check fails.
		assertTrue(statuses.toString(), statuses.containsAll(java.util.Arrays.asList("已预约-等待接单", "已接单-等待到店", "已完成", "已取消", "已过期")));

		row(list, 0).findViewById(R.id.layoutItem).performClick();
		// The row's Intent is read from the application's shadow, not the caller's.
		Intent detail = shadowOf(caller.getApplication()).getNextStartedActivity();
		assertEquals(UserOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getLongExtra(UserOrderDetailActivity.TAG_BESPEAK_ORDER_ID, 0) > 0);
	}

	@Test
	public void showsABookingWithItsQrCode() throws Exception {
		logIn(caller);
		// seeded: confirmed by the shop, paid in the shop
		UserOrderDetailActivity activity = detail(4);
		View screen = activity.findViewById(android.R.id.content);
		assertEquals("预约订单详情", text(screen, R.id.tvTitle));
		assertEquals("门店确认", text(screen, R.id.tvOrderStatus));
		assertEquals("到店支付", text(screen, R.id.tvPayPrice));
		assertTrue(activity.findViewById(R.id.btnCancel).isShown());
		assertFalse(activity.findViewById(R.id.btnComment).isShown());
		// The QR code is read from the ImageView's bitmap as ARGB pixels, the input
		// RGBLuminanceSource takes.
		Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivQr)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// the server's order code is random, and some codes' images defeat ZXing's camera-photo
		// detection; the drawn image is a pure barcode, so it is read as one
		assertEquals("cutorder://?orderNum:/" + text(screen, R.id.tvBespeakCode), new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());

		// seeded: a deal-priced booking not yet paid online; a reviewed one; one that isn't mine
		screen = detail(11).findViewById(android.R.id.content);
		assertEquals("98元 (未支付)", text(screen, R.id.tvPayPrice) + text(screen, R.id.tvPayPriceStatus));
		// Order 1 is complete and already reviewed, so no comment button is shown.
		activity = detail(1);
		assertEquals("订单完成", text(activity.findViewById(android.R.id.content), R.id.tvOrderStatus));
		assertFalse(activity.findViewById(R.id.btnComment).isShown());
		// Clearing toasts makes the assertion below see the toast raised by order 7's screen.
		ShadowToast.reset();
		activity = detail(7);
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.findViewById(R.id.btnCancel).isShown());
		assertFalse(activity.findViewById(R.id.btnComment).isShown());
	}

	@Test
	public void cancelsABookingAndMyOrdersReload() {
		long id = book(logIn(caller));
		final RecyclerView list = myOrders();
		// The new booking comes first in the list, still waiting for the shop to accept it.
		assertEquals("已预约-等待接单", status(row(list, 0)));
		UserOrderDetailActivity first = detail(id);
		// the same order open twice, e.g. from a push
		UserOrderDetailActivity second = detail(id);

		// The first cancel succeeds and closes its screen. The list opened earlier then reloads
		// and shows the order as cancelled.
		cancel(first);
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(first.isFinishing());
		waitUntil(() -> rows(list) > 0 && status(row(list, 0)).equals("已取消"));

		// The second screen still holds the order as bookable. The server refuses the repeat
		// cancel, and that screen stays open.
		cancel(second);
		assertEquals("该订单不能取消", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
	}
}
