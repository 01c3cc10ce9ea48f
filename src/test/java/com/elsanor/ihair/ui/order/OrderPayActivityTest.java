/*
 * Checks OrderPayActivity, the screen that pays for a submitted deal order, against StubServer:
 * Alipay failure and success, a zero-amount order, a WeChat payment left unpaid, and a refused
 * payment followed by the back-key prompt. Each test makes a fresh user and order through Deals
 * and opens the screen with the Intent the submit screen builds. It presses the pay button, waits
 * for the popup toast or dialog, and then reads the order back from the server. The @After method
 * resets PayTask's paid flag and closes the screens opened through Screens, so no test inherits
 * them.
 */
package com.elsanor.ihair.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.ui.user.UserGroupPurchaseOrderDetailActivity;
import com.elsanor.ihair.ui.user.UserOrderActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.user.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrderPayActivityTest extends ServerTestBase {

	/**
	 * The Robolectric application, used as the Context for requests and Intents.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void unpaid() {
		// Set back to false after every test, since one test sets it to true through this static
		// call.
		PayTask.setPaid(false);
		Screens.closeAll();
	}

	/** The Intent OrderSubmitActivity builds after a submit (OrderPayActivity.startMe(ctx, order, 3)). */
	private OrderPayActivity open(PromotionOrderInfo order) {
		Intent intent = new Intent(app, OrderPayActivity.class);
		intent.putExtra("promotion_order_info", order);
		intent.putExtra(OrderPayActivity.TAG_ORDER_TYPE, 3);
		return Screens.open(OrderPayActivity.class, intent);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static PopupWindow shownToast() {
		// The app's toast is a PopupWindow, not an android Toast, so it is found as the
		// application's latest popup; one that is no longer showing counts as none.
		PopupWindow toast = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return toast != null && toast.isShowing() ? toast : null;
	}

	private static String toastText(int id) {
		// Throws NullPointerException when no popup is showing, so callers wait for shownToast
		// first.
		return ((TextView) shownToast().getContentView().findViewById(id)).getText().toString();
	}

	private static AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a showing dialog counts, so an earlier dismissed dialog reads as null.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs whatever the button's handler posted before the test reads
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anAlipayPaymentThatDoesNotGoThroughSaysSo() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		// Deal 5 with no coupon costs 19元, and Alipay is the method selected when the screen
		// opens.
		PromotionOrderInfo order = Deals.submit(app, user, 5, 0, "");
		final OrderPayActivity activity = open(order);
		assertEquals("学生快剪", text(activity, R.id.tvProjectName));
		assertEquals("19元", text(activity, R.id.tvTotalPrice));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutPay).getVisibility());
		assertTrue(activity.findViewById(R.id.btnAlipay).isSelected());

		// PayTask's paid flag is false, so the payment does not go through: the screen toasts and
		// stays, starts nothing, and the server keeps pay status 1.
		activity.findViewById(R.id.btnPay).performClick();
		waitUntil(() -> shownToast() != null);
		assertEquals("支付失败", toastText(R.id.tv_title));
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, Deals.order(app, user, order.getId()).getPayStatus());
	}

	@Test
	public void aPaidAlipayPaymentClosesTheOrderScreensAndOffersToBook() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		PromotionOrderInfo order = Deals.submit(app, user, 5, 0, "");
		// The submit and order detail screens are opened first, so the test can see the pay screen
		// finish them after a successful payment.
		Intent submitIntent = new Intent(app, OrderSubmitActivity.class);
		submitIntent.putExtra("promotion_info_id", 5L);
		OrderSubmitActivity submit = Screens.open(OrderSubmitActivity.class, submitIntent);
		Intent detailIntent = new Intent(app, UserGroupPurchaseOrderDetailActivity.class);
		detailIntent.putExtra("promotion_order_id", order.getId());
		UserGroupPurchaseOrderDetailActivity detail = Screens.open(UserGroupPurchaseOrderDetailActivity.class, detailIntent);
		final OrderPayActivity activity = open(order);

		// the test's own call: Alipay answers paid, and its notice reaches the server
		PayTask.setPaid(true);
		activity.findViewById(R.id.btnPay).performClick();
		waitUntil(() -> shownDialog() != null);
		server.markPaid(order.getId());
		AlertDialog dialog = shownDialog();
		// The dialog message is the project name, a line break, then the booking question.
		assertEquals("学生快剪\n是否现在去预约该项目的发型师服务时间", shadowOf(dialog).getMessage().toString());
		assertTrue(submit.isFinishing());
		assertTrue(detail.isFinishing());

		// The negative button books: it starts BespeakActivity for designer 9 with the order id
		// and finishes the pay screen.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		Intent book = shadowOf(activity).getNextStartedActivity();
		assertEquals(BespeakActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(9L, book.getLongExtra("designer_id", 0));
		assertEquals(order.getId(), book.getLongExtra("promotion_order_id", 0));
		assertTrue(activity.isFinishing());
		assertEquals(2, Deals.order(app, user, order.getId()).getPayStatus());
	}

	@Test
	public void aZeroAmountOrderIsConfirmedWithoutPaying() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		// Redeeming the code gives the user a coupon, which comes first in the deal's coupons and
		// brings the amount to zero.
		Deals.redeem(app, user, "DEAL20B");
		long coupon = Deals.detail(app, user, 5).getCoupons().get(0).getId();
		PromotionOrderInfo order = Deals.submit(app, user, 5, coupon, "");
		assertEquals(0.0, order.getAmount(), 0.001);
		final OrderPayActivity activity = open(order);
		assertEquals("0元", text(activity, R.id.tvTotalPrice));
		// With nothing to pay, the method choice is hidden and the pay button confirms the order;
		// the server reports status 2 without markPaid.
		assertEquals(View.GONE, activity.findViewById(R.id.layoutPay).getVisibility());

		activity.findViewById(R.id.btnPay).performClick();
		waitUntil(() -> shownDialog() != null);
		assertEquals(2, Deals.order(app, user, order.getId()).getPayStatus());
		// 再等等: my deal orders
		press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent orders = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserOrderActivity.class.getName(), orders.getComponent().getClassName());
		// The orders screen opens on its coupon tab.
		assertEquals(UserOrderActivity.TAB_COUPON, orders.getIntExtra(UserOrderActivity.TAG_TAB, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aWeChatPaymentLeftUnpaidSaysSo() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		final PromotionOrderInfo order = Deals.submit(app, user, 5, 0, "");
		final OrderPayActivity activity = open(order);
		// Tapping the WeChat row moves the selection off Alipay.
		activity.findViewById(R.id.layoutWeixin).performClick();
		assertTrue(activity.findViewById(R.id.btnWeixin).isSelected());
		assertFalse(activity.findViewById(R.id.btnAlipay).isSelected());

		activity.findViewById(R.id.btnPay).performClick();
		// the server makes the WeChat prepay order; WeChat answers through the app's entry screen
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent answer = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
		assertEquals("-2支付失败", toastText(R.id.tv_title));
		assertNull(shownDialog());
		assertFalse(activity.isFinishing());
		// The server has the payway set to 2 while the pay status stays 1.
		assertEquals(2, Deals.order(app, user, order.getId()).getPayway());
		assertEquals(1, Deals.order(app, user, order.getId()).getPayStatus());
	}

	@Test
	public void aRefusedPaymentSaysWhyAndBackAsksBeforeLeaving() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		// An order that is already paid makes the server refuse the payment; the toast's title and
		// its message line both show.
		PromotionOrderInfo order = Deals.paid(app, server, user, 5);
		final OrderPayActivity activity = open(order);
		activity.findViewById(R.id.btnPay).performClick();
		waitUntil(() -> shownToast() != null);
		assertEquals("支付失败", toastText(R.id.tv_title));
		assertEquals("该订单已支付", toastText(R.id.tv_msg));
		shownToast().dismiss();

		// Back goes straight to onKeyDown and asks first instead of leaving: the positive button
		// keeps the screen, and the negative one finishes it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = shownDialog();
		assertEquals("现在要取消支付吗？", shadowOf(ask).getMessage().toString());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
}
