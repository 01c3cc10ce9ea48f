/*
 * Checks GroupPurchaseOrderSuccessActivity for a paid order of deal 5 made through Deals. open
 * starts the screen with the order id and waits for the ticket count, which marks the order as
 * loaded. The test then follows the three ways off the screen: booking a ticket, the order detail,
 * and back to the deal page. It checks each Intent, and that the last two also finish the screen.
 */
package com.elsanor.ihair.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.order.Deals;
import com.elsanor.ihair.ui.order.Screens;
import com.elsanor.ihair.ui.user.UserGroupPurchaseOrderDetailActivity;
import com.elsanor.ihair.user.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GroupPurchaseOrderSuccessActivityTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		Screens.closeAll();
	}

	/** Nothing in the app starts it; its code reads "promotion_order_id". */
	private GroupPurchaseOrderSuccessActivity open(long id) {
		Intent intent = new Intent(app, GroupPurchaseOrderSuccessActivity.class);
		intent.putExtra("promotion_order_id", id);
		final GroupPurchaseOrderSuccessActivity activity = Screens.open(GroupPurchaseOrderSuccessActivity.class, intent);
		// tvCouponNum stays empty until the order has loaded, so any text there means the fields
		// read afterwards have been set.
		waitUntil(() -> ((TextView) activity.findViewById(R.id.tvCouponNum)).getText().length() > 0);
		return activity;
	}

	@Test
	public void showsTheOrdersTicketsAndBooksAnUnusedOne() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		PromotionOrderInfo order = Deals.paid(app, server, user, 5);
		// The first voucher's code is fetched separately through Deals, so the ticket row can be
		// compared with what the server issued.
		String code = Deals.order(app, user, order.getId()).getVouchers().get(0).getCode();
		GroupPurchaseOrderSuccessActivity activity = open(order.getId());
		assertEquals("学生快剪", ((TextView) activity.findViewById(R.id.tvProjectName)).getText().toString());
		assertEquals("共1张", ((TextView) activity.findViewById(R.id.tvCouponNum)).getText().toString());
		// Child 0 of the container is the row for the order's single ticket.
		View ticket = ((LinearLayout) activity.findViewById(R.id.layoutCouponContainer)).getChildAt(0);
		assertEquals(code + " (未使用)", ((TextView) ticket.findViewById(R.id.tvCouponCode)).getText().toString());
		assertEquals("预约", ((TextView) ticket.findViewById(R.id.tvCouponStatus)).getText().toString());

		ticket.performClick();
		// An unused ticket starts booking with designer 9 and this order's id, which ties the
		// booking to the order.
		Intent book = shadowOf(activity).getNextStartedActivity();
		assertEquals(BespeakActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(9L, book.getLongExtra("designer_id", 0));
		assertEquals(order.getId(), book.getLongExtra("promotion_order_id", 0));

		activity.findViewById(R.id.btnGroupPurchaseList).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserGroupPurchaseOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(order.getId(), detail.getLongExtra("promotion_order_id", 0));
		// Opening the order detail finishes this screen, which is why a second screen is opened
		// for the deal-page check.
		assertTrue(activity.isFinishing());

		GroupPurchaseOrderSuccessActivity again = open(order.getId());
		again.findViewById(R.id.btnGotoBuy).performClick();
		Intent page = shadowOf(again).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The page URL ends with promotionId=5 and scope=1, pointing back to the deal the order
		// came from.
		assertTrue(page.getStringExtra(WebViewActivity.TAG_WEBVIEW_URL).endsWith("?promotionId=5&scope=1"));
		assertTrue(again.isFinishing());
	}
}
