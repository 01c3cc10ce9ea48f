/*
 * Tests for the deal-order list tab of UserOrderActivity and for
 * UserGroupPurchaseOrderDetailActivity, run against the test server. Each test makes a fresh user
 * with Deals, then creates unpaid or paid orders for that user, so the lists hold only that test's
 * orders. Screens are opened through Screens with Intents built here, and closeAll runs after
 * every test. Rows are checked by binding adapter holders by hand. Clicks are checked through the
 * next Intent the shadow activity recorded. Dialogs are confirmed with the shared confirm helper,
 * which then drains the main looper.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.order.Deals;
import com.elsanor.ihair.ui.order.OrderPayActivity;
import com.elsanor.ihair.ui.order.Screens;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/** My deal orders (UserOrderActivity's deal list) and a deal order's detail (UserGroupPurchaseOrderDetailActivity). */
public class UserGroupPurchaseOrderDetailActivityTest extends ServerTestBase {

	/**
	 * Application context shared by every helper here, used to build Intents and as the Deals
	 * context.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		// Runs after every test, so no screen a test opened through Screens carries over into the
		// next test.
		Screens.closeAll();
	}

	/** The deal list as OrderPayActivity's 再等等 opens it: UserOrderActivity.startMe(ctx, 2). */
	private UserOrderActivity openList() {
		Intent intent = new Intent(app, UserOrderActivity.class);
		// TAB_COUPON selects the deal tab; the first test checks that ptrrGroupPurchase is visible
		// as a result.
		intent.putExtra(UserOrderActivity.TAG_TAB, UserOrderActivity.TAB_COUPON);
		return Screens.open(UserOrderActivity.class, intent);
	}

	/** The Intent a row of the deal list builds. */
	private UserGroupPurchaseOrderDetailActivity openDetail(long id) {
		Intent intent = new Intent(app, UserGroupPurchaseOrderDetailActivity.class);
		// The key is written out as a literal; the first test checks that a list row's Intent uses
		// this same key, so the two paths open the same screen.
		intent.putExtra("promotion_order_id", id);
		final UserGroupPurchaseOrderDetailActivity activity = Screens.open(UserGroupPurchaseOrderDetailActivity.class, intent);
		// A non-empty tvTotalPrice is taken as the sign that the order has loaded, so callers can
		// read every field at once. The other-user case at the end of
		// anUnpaidOrdersDetailOffersToPay builds its own Intent and waits for a toast instead.
		waitUntil(() -> text(activity, R.id.tvTotalPrice).length() > 0);
		return activity;
	}

	/**
	 * Reads a TextView's text by id from a whole screen; the cast throws if the id names a view
	 * that is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Same as the overload above, but searches one row view.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Creates a new holder of the view type the adapter reports for position i and binds it, so no
	 * measure or layout pass is needed. The returned view is detached from the list, yet its
	 * clicks run the listeners bound for i. Every call builds a new view, so a call after the data
	 * changes shows the new row at that index.
	 */
	private static View row(RecyclerView list, int i) {
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
		adapter.bindViewHolder(holder, i);
		return holder.itemView;
	}

	private static int rows(RecyclerView list) {
		// Uses the deal adapter's getAdapterItemCount, not getItemCount; the tests compare it with
		// the number of orders they created.
		return ((UserGroupPurchaseOrderRecyclerAdapter) list.getAdapter()).getAdapterItemCount();
	}

	private static void confirm() {
		// Precondition: a dialog has been shown. This takes whichever AlertDialog appeared last.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the caller starts waiting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void myDealOrdersOfferToPayOrBookAndOpenTheirDetail() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		PromotionOrderInfo unpaid = Deals.submit(app, user, 5, 0, "");
		PromotionOrderInfo paid = Deals.paid(app, server, user, 1);
		UserOrderActivity activity = openList();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ptrrGroupPurchase).getVisibility());
		final RecyclerView list = ((PullToRefreshRecyclerViewEx) activity.findViewById(R.id.ptrrGroupPurchase)).getRecyclerView();
		// Exactly two rows, because the user is fresh and owns only the two orders made above.
		waitUntil(() -> rows(list) == 2);

		// newest first: the paid 总监洗剪吹特惠, then the unpaid 学生快剪
		View paidRow = row(list, 0);
		assertEquals("洗剪吹 ￥39", text(paidRow, R.id.tvContent));
		assertEquals("未消费", text(paidRow, R.id.tvOrderStatus));
		assertEquals("去预约", text(paidRow, R.id.btnBespeak));
		assertTrue(text(paidRow, R.id.tvTime).startsWith("有效期至："));
		View unpaidRow = row(list, 1);
		assertEquals("大伟 • 剪影沙龙(岗顶店)", text(unpaidRow, R.id.tvName));
		assertEquals("未支付", text(unpaidRow, R.id.tvOrderStatus));
		assertEquals("去支付", text(unpaidRow, R.id.btnBespeak));

		// The unpaid row's button goes to payment and carries the whole order as a Parcelable, not
		// just its id.
		unpaidRow.findViewById(R.id.btnBespeak).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid.getId(), ((PromotionOrderInfo) pay.getParcelableExtra("promotion_order_info")).getId());

		// The same button id on a paid row starts booking instead and passes longs: the designer
		// id and the deal order id.
		paidRow.findViewById(R.id.btnBespeak).performClick();
		Intent book = shadowOf(activity).getNextStartedActivity();
		assertEquals(BespeakActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(1L, book.getLongExtra("designer_id", 0));
		assertEquals(paid.getId(), book.getLongExtra("promotion_order_id", 0));

		// Tapping the left part of the coupon row opens the detail screen. It uses the key
		// openDetail puts, so both tests reach the detail screen the same way.
		paidRow.findViewById(R.id.layoutCouponLeft).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserGroupPurchaseOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(paid.getId(), detail.getLongExtra("promotion_order_id", 0));
	}

	@Test
	public void deletingAnUnpaidOrderRemovesItsRowButAnOrderWithUnusedTicketsStays() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		Deals.submit(app, user, 5, 0, "");
		Deals.paid(app, server, user, 1);
		UserOrderActivity activity = openList();
		final RecyclerView list = ((PullToRefreshRecyclerViewEx) activity.findViewById(R.id.ptrrGroupPurchase)).getRecyclerView();
		waitUntil(() -> rows(list) == 2);

		// Index 1 is the unpaid order, because rows are newest first and the paid order was made
		// second.
		row(list, 1).findViewById(R.id.ivCancel).performClick();
		assertEquals("确定删除这条约惠订单吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// The row count drops from 2 to 1 only after the server accepts the delete.
		waitUntil(() -> rows(list) == 1);
		assertEquals("删除约惠订单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("未消费", text(row(list, 0), R.id.tvOrderStatus));

		// The remaining paid order still has an unused ticket, so the server refuses this delete.
		// The row count stays at 1.
		row(list, 0).findViewById(R.id.ivCancel).performClick();
		confirm();
		// The toast is matched exactly, including its leading "1:".
		waitUntil(() -> "1:该订单还有未使用的约惠券，不能删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(list));
	}

	@Test
	public void anUnpaidOrdersDetailOffersToPay() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		PromotionOrderInfo unpaid = Deals.submit(app, user, 5, 0, "");
		UserGroupPurchaseOrderDetailActivity activity = openDetail(unpaid.getId());
		assertEquals("大伟 • 剪影沙龙(岗顶店)", text(activity, R.id.tvProjectName));
		assertEquals("￥19", text(activity, R.id.tvProjectPrice));
		assertEquals("暂无", text(activity, R.id.tvAppointment));
		// An unpaid order offers no tvAction, only the pay button.
		assertEquals(View.GONE, activity.findViewById(R.id.tvAction).getVisibility());
		assertEquals("去支付", text(activity, R.id.btnPay));

		activity.findViewById(R.id.btnPay).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// The detail screen tags its payment Intent with order type 3, an extra the list row's pay
		// Intent is not checked for.
		assertEquals(3, pay.getIntExtra(OrderPayActivity.TAG_ORDER_TYPE, 0));

		activity.findViewById(R.id.layoutPromotion).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The 5 in the URL is the same value passed to Deals.submit above.
		assertTrue(page.getStringExtra(WebViewActivity.TAG_WEBVIEW_URL).endsWith("?promotionId=5&scope=1"));

		// someone else's order: no refund is offered for it
		Deals.freshUser(app, server);
		// Clearing toasts means the wait below sees only a toast raised by the new screen.
		ShadowToast.reset();
		Intent intent = new Intent(app, UserGroupPurchaseOrderDetailActivity.class);
		intent.putExtra("promotion_order_id", unpaid.getId());
		UserGroupPurchaseOrderDetailActivity other = Screens.open(UserGroupPurchaseOrderDetailActivity.class, intent);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
		// After the screen reports the order missing, the refund action stays hidden.
		assertFalse(other.findViewById(R.id.tvAction).isShown());
	}

	@Test
	public void aPaidOrdersDetailOffersToBookAndARefundIsAskedFor() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		PromotionOrderInfo paid = Deals.paid(app, server, user, 1);
		final UserGroupPurchaseOrderDetailActivity activity = openDetail(paid.getId());
		assertEquals("未消费", text(activity, R.id.tvStatus));
		// The ticket number shown is the first voucher's code, read back from the server through
		// Deals.order.
		assertEquals(Deals.order(app, user, paid.getId()).getVouchers().get(0).getCode(), text(activity, R.id.tvTicketNum));
		assertEquals("去预约", text(activity, R.id.btnPay));
		activity.findViewById(R.id.btnPay).performClick();
		Intent book = shadowOf(activity).getNextStartedActivity();
		assertEquals(BespeakActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(paid.getId(), book.getLongExtra("promotion_order_id", 0));

		// Only a paid order shows tvAction, the refund entry.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvAction).getVisibility());
		activity.findViewById(R.id.tvAction).performClick();
		assertEquals("申请退款等待审核成功后，如有使用抵金券也会一起返回",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// Success is detected by the status field changing. After that, both tvAction and btnPay
		// are gone.
		waitUntil(() -> "退款中".equals(text(activity, R.id.tvStatus)));
		assertEquals("退款申请成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.tvAction).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btnPay).getVisibility());
	}

	@Test
	public void anOrderBookedWithItsPurchaseShowsItsBooking() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		Calendar day = Calendar.getInstance();
		// nextInt(3) gives 0 to 2, so the booking day falls 3 to 5 days ahead. One of four times
		// is also picked, which varies the slot between runs.
		day.add(Calendar.DAY_OF_MONTH, 3 + new Random().nextInt(3));
		String at = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + " "
				+ new String[] { "10:30", "14:00", "17:30", "20:00" }[new Random().nextInt(4)];
		// Seconds are added only for the submit call. For example "2030-01-04 14:00" is sent as
		// "2030-01-04 14:00:00", and tvAppointment is expected to show it without the seconds.
		PromotionOrderInfo order = Deals.submit(app, user, 5, 0, at + ":00");
		server.markPaid(order.getId());
		// The first voucher's orderLogId is the id of the booking made together with the purchase.
		// A positive value means the booking exists.
		long booking = Deals.order(app, user, order.getId()).getVouchers().get(0).getOrderLogId();
		assertTrue(booking > 0);

		// The list is opened before the detail so that the booking tab can be checked on it after
		// the cancel below.
		UserOrderActivity orders = openList();
		UserGroupPurchaseOrderDetailActivity activity = openDetail(order.getId());
		assertEquals(at, text(activity, R.id.tvAppointment));
		assertEquals("已预约", text(activity, R.id.tvStatus));
		assertEquals("查看预约订单", text(activity, R.id.btnPay));
		activity.findViewById(R.id.btnPay).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(booking, detail.getLongExtra("bespeak_order_id", 0));
		final UserOrderDetailActivity bookingScreen = Screens.open(UserOrderDetailActivity.class, detail);
		waitUntil(() -> text(bookingScreen, R.id.tvProject).length() > 0);
		assertEquals("剪发", text(bookingScreen, R.id.tvProject));
		assertEquals("大伟", text(bookingScreen, R.id.tvDesignerName));

		// cancelling that booking reloads my booking orders, which the deal list never loaded
		bookingScreen.findViewById(R.id.btnCancel).performClick();
		confirm();
		waitUntil(() -> bookingScreen.isFinishing());
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		((RadioButton) orders.findViewById(R.id.rbOrder)).setChecked(true);
		final RecyclerView bookings = ((PullToRefreshRecyclerViewEx) orders.findViewById(R.id.ptrrOrder)).getRecyclerView();
		waitUntil(() -> ((UserOrderRecyclerAdapter) bookings.getAdapter()).getAdapterItemCount() == 1);
	}
}
