/*
 * Sets up a fresh user with two paid deal orders through Deals, and requests a refund on the first
 * through the same API the order detail uses. It then checks that the coupon list shows both
 * tickets with their state. Screens.open starts the screen, and the @After hook closes every
 * screen opened that way, so none carries over into the next test. Rows are bound into new holders
 * by position. The newest ticket comes first, and tapping its left side opens the group-purchase
 * order detail for that order.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.ui.order.Deals;
import com.elsanor.ihair.ui.order.Screens;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserCouponActivityTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		Screens.closeAll();
	}

	/** Asks for a refund of the order's tickets as the order detail does (user/refund/add.do). */
	static void refund(Context context, UserInfo user, PromotionOrderInfo order) {
		// The handler stores the reply in answer; the wait ends as soon as any response arrives,
		// without checking that it succeeded.
		final ResponseResult[] answer = new ResponseResult[1];
		// Only the order's first voucher is refunded; its id comes from Deals.order, which fetches
		// the order again for this user.
		UserTask.userOrderRefund(context, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = (ResponseResult) msg.obj;
			}
		}, user.getUserid(), user.getToken(), 3, order.getId(),
				String.valueOf(Deals.order(context, user, order.getId()).getVouchers().get(0).getId()));
		waitUntil(() -> answer[0] != null);
	}

	@Test
	public void listsMyTicketsWithTheirStateAndOpensTheirOrder() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		PromotionOrderInfo refunding = Deals.paid(app, server, user, 1);
		// The refund is requested before the second order is paid, so the refunding ticket is the
		// older one and is listed second.
		refund(app, user, refunding);
		PromotionOrderInfo unused = Deals.paid(app, server, user, 5);
		// nothing in the app starts it (the user centre names it only as a login target); it reads no extra
		UserCouponActivity activity = Screens.open(UserCouponActivity.class, new Intent(app, UserCouponActivity.class));
		assertEquals("约惠券", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		final RecyclerView list = ((PullToRefreshRecyclerViewEx) activity.findViewById(R.id.ptrrCoupon)).getRecyclerView();
		final UserCouponRecyclerAdapter adapter = (UserCouponRecyclerAdapter) list.getAdapter();
		// Polls until both tickets, one per order, have loaded.
		waitUntil(() -> adapter.getAdapterItemCount() == 2);

		View[] rows = new View[2];
		for (int i = 0; i < 2; i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			rows[i] = holder.itemView;
		}
		// the newest ticket first
		assertEquals("学生快剪", ((TextView) rows[0].findViewById(R.id.tvContent)).getText().toString());
		assertEquals("大伟 • 剪影沙龙(岗顶店)", ((TextView) rows[0].findViewById(R.id.tvName)).getText().toString());
		TextView book = (TextView) rows[0].findViewById(R.id.tvStatus);
		assertEquals("去预约", book.getText().toString());
		// An unused ticket offers booking and stays enabled; a ticket being refunded shows that
		// state with the button disabled.
		assertTrue(book.isEnabled());
		TextView refund = (TextView) rows[1].findViewById(R.id.tvStatus);
		assertEquals("退款中", refund.getText().toString());
		assertFalse(refund.isEnabled());

		rows[0].findViewById(R.id.layoutCouponLeft).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserGroupPurchaseOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail receives the order id as "promotion_order_id"; 0 is the default the read
		// falls back to when the extra is missing.
		assertEquals(unused.getId(), detail.getLongExtra("promotion_order_id", 0));
	}
}
