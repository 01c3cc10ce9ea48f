/*
 * Tests the online-payment screen for a booking and the booking summary screen, both started with
 * the same order that the server returns for a logged-in user. order() fetches an order through
 * UserTask and blocks until the reply arrives, and start() passes that order through a Parcel
 * before building a screen with it. A test that opens both screens keeps the summary alive so it
 * can check that a successful payment closes it. PayTask.setPaid decides whether a pay tap
 * succeeds, so each test that turns it on must turn it off again.
 */
package com.elsanor.ihair.ui.bespeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.ui.user.UserOrderActivity;
import com.elsanor.ihair.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Paying a booking online, and the booking summary: both are started with "bespeak_order_info". */
public class BespeakComfirmPayActivityTest extends ServerTestBase {

	/**
	 * A bare started activity that serves only as the login context and as the Context for the
	 * order request.
	 */
	private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

	/** The order as UserOrderDetailActivity loads it before it hands it on. */
	private BespeakOrderInfo order(long id) {
		// Logs in first because the detail request needs the user's id and token.
		UserInfo user = logIn(caller);
		// One-element array so the anonymous Handler can hand the reply back; a local variable it
		// captures would have to be final.
		final Object[] answer = new Object[1];
		// The Handler is bound to the main looper, so handleMessage runs only when that looper is
		// run, which waitUntil is relied on to do.
		UserTask.getUserOrderDetail(caller, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = ((ResponseResult) msg.obj).data;
			}
		}, user.getUserid(), user.getToken(), id);
		// Polls until the reply is stored; a reply whose data is null leaves the slot null, so
		// that case does not end the wait.
		waitUntil(() -> answer[0] != null);
		return (BespeakOrderInfo) answer[0];
	}

	/** The order reaches the screen as a parcel, as it does between two activities. */
	private static <T extends Activity> T start(Class<T> screen, BespeakOrderInfo info) {
		Parcel parcel = Parcel.obtain();
		// Writes the order and rewinds to position 0 before reading; without the rewind the read
		// would start after the written bytes.
		parcel.writeParcelable(info, 0);
		parcel.setDataPosition(0);
		// The screen receives a new object rebuilt from the bytes, so the test sees a field only
		// if it survives writeParcelable and readParcelable.
		BespeakOrderInfo sent = parcel.readParcelable(BespeakOrderInfo.class.getClassLoader());
		parcel.recycle();
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("bespeak_order_info", sent)).setup().get();
	}

	/**
	 * Taps pay, waits for the popup the failure shows, dismisses it and returns "title:message";
	 * with an empty message the result is just "title:", as the first assertion below expects.
	 */
	private static String payFailure(final Activity activity) {
		activity.findViewById(R.id.btnPay).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		PopupWindow toast = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		toast.dismiss();
		return ((TextView) toast.getContentView().findViewById(R.id.tv_title)).getText() + ":"
				+ ((TextView) toast.getContentView().findViewById(R.id.tv_msg)).getText();
	}

	@Test
	public void paysABookingOnlineThatAlipayLeavesUnpaidUntilItPays() {
		// seeded booking with Lisa, not yet paid, with a prepay price of 98
		BespeakOrderInfo info = order(11);
		// The summary is started first and kept so the test can later check that paying closes it.
		BespeakResultActivity result = start(BespeakResultActivity.class, info);
		final BespeakComfirmPayActivity pay = start(BespeakComfirmPayActivity.class, info);
		assertEquals(info.getProjectName(), ((TextView) pay.findViewById(R.id.tvProjectName)).getText().toString());
		assertEquals("98元", ((TextView) pay.findViewById(R.id.tvDiscountPrice)).getText().toString());
		assertTrue(pay.findViewById(R.id.btnAlipay).isSelected());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.layoutWeixin).getVisibility());

		// With PayTask not set to paid, the first tap fails with an empty message and the screen
		// stays open.
		assertEquals("支付失败:", payFailure(pay));
		assertFalse(pay.isFinishing());
		// The try/finally puts PayTask back to unpaid even when the wait or the click throws, so
		// later tests do not start from a paid state.
		try {
			PayTask.setPaid(true);
			pay.findViewById(R.id.btnPay).performClick();
			waitUntil(() -> pay.isFinishing());
		} finally {
			PayTask.setPaid(false);
		}
		assertEquals(UserOrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// BespeakSuccess closes the summary behind
		assertTrue(result.isFinishing());
	}

	/**
	 * Order 4 is refused before any payment, and the back key then asks for confirmation rather
	 * than closing at once.
	 */
	@Test
	public void aBookingPaidInTheShopIsRefusedAndBackAsksBeforeLeaving() {
		BespeakComfirmPayActivity pay = start(BespeakComfirmPayActivity.class, order(4));
		assertEquals("支付失败:该订单无需在线支付", payFailure(pay));

		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("预约成功，是否退出在线支付？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work posted by the dialog button so the activity can finish before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void theSummaryShowsTheBookingAndLeadsToMyOrders() {
		BespeakOrderInfo info = order(11);
		BespeakResultActivity result = start(BespeakResultActivity.class, info);
		assertEquals(info.getShopName(), ((TextView) result.findViewById(R.id.tvHairShopName)).getText().toString());
		assertEquals("Lisa", ((TextView) result.findViewById(R.id.tvDesignerName)).getText().toString());
		assertEquals(info.getAppTime(), ((TextView) result.findViewById(R.id.tvTime)).getText().toString());
		// isShown is false if the button or any of its ancestors is not visible, so this holds
		// even when a parent hides it.
		assertFalse(result.findViewById(R.id.btnToPay).isShown());

		result.findViewById(R.id.btnOrderList).performClick();
		assertEquals(UserOrderActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());
	}
}
