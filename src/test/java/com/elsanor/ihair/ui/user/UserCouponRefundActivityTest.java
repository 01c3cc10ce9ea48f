/*
 * Pays for one deal order, opens its detail screen, then opens the refund screen for that order
 * and refunds its only ticket. The open helper builds the intent the refund screen reads and waits
 * until the count line is filled, which shows the order has loaded. After the refund the refund
 * screen finishes. The detail screen opened earlier must then show "退款中" without being reopened.
 * Reopening the refund screen then reports no refundable tickets. The @After hook closes every
 * screen that Screens.open started.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.ui.order.Deals;
import com.elsanor.ihair.ui.order.Screens;
import com.elsanor.ihair.user.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserCouponRefundActivityTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		Screens.closeAll();
	}

	/** Nothing in the app starts it; its code reads "promotion_order_id" and, optionally, "promotion_info". */
	private UserCouponRefundActivity open(PromotionOrderInfo order) {
		Intent intent = new Intent(app, UserCouponRefundActivity.class);
		intent.putExtra("promotion_order_id", order.getId());
		intent.putExtra("promotion_info", order.getPromotion());
		final UserCouponRefundActivity activity = Screens.open(UserCouponRefundActivity.class, intent);
		// The count text stays empty until the order's tickets have loaded, so a non-empty text
		// marks the screen as ready.
		waitUntil(() -> text(activity, R.id.tvRefundNum).length() > 0);
		return activity;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void refundsThePickedTicketsAndTheOrderDetailReloads() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		PromotionOrderInfo order = Deals.paid(app, server, user, 5);
		Intent detailIntent = new Intent(app, UserGroupPurchaseOrderDetailActivity.class);
		detailIntent.putExtra("promotion_order_id", order.getId());
		final UserGroupPurchaseOrderDetailActivity detail = Screens.open(UserGroupPurchaseOrderDetailActivity.class, detailIntent);
		// Waiting for the unused status confirms the detail has loaded before the refund changes
		// it.
		waitUntil(() -> "未消费".equals(text(detail, R.id.tvStatus)));

		UserCouponRefundActivity activity = open(order);
		assertEquals("学生快剪", text(activity, R.id.tvProjectName));
		assertEquals("你有1张可退约惠券，请选择要退款的券", text(activity, R.id.tvRefundNum));
		// The refund button stays disabled until at least one ticket is picked.
		assertFalse(activity.findViewById(R.id.btnRefund).isEnabled());
		LinearLayout tickets = (LinearLayout) activity.findViewById(R.id.layoutCouponContainer);
		assertEquals("活动号码1：", ((TextView) tickets.getChildAt(0).findViewById(R.id.tvCouponName)).getText().toString());
		tickets.getChildAt(0).findViewById(R.id.btnCoupon).performClick();
		assertTrue(activity.findViewById(R.id.btnRefund).isEnabled());

		activity.findViewById(R.id.btnRefund).performClick();
		waitUntil(() -> activity.isFinishing());
		// The detail screen is still the same instance, so its status must update after the refund
		// without reopening it.
		waitUntil(() -> "退款中".equals(text(detail, R.id.tvStatus)));

		// The same order, with its one ticket now being refunded, leaves zero refundable tickets.
		assertEquals("你有0张可退约惠券，请选择要退款的券", text(open(order), R.id.tvRefundNum));
	}
}
