/*
 * Tests the vouchers screen and code redemption against the test server. Each test makes a fresh
 * user and opens the screens through Screens. Rows are read from the adapters behind the two
 * pull-to-refresh lists, unused and history, and each row is bound by hand through row() instead
 * of being read from the laid-out list. Codes are redeemed either through the redeem screen or
 * directly with Deals.redeem. Server answers arrive asynchronously, so every check that depends on
 * them waits with waitUntil.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.ui.order.Deals;
import com.elsanor.ihair.ui.order.Screens;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My vouchers (UserVouchersActivity) and redeeming a voucher code (UserInvitationCodeActivity). */
public class UserVouchersActivityTest extends ServerTestBase {

	/**
	 * The Robolectric application context, used for Intents and Deals calls.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		// Ends the activities opened through Screens, so the next test starts without them.
		Screens.closeAll();
	}

	/** The plain Intent the user centre's 抵金券 row builds. */
	private UserVouchersActivity openVouchers() {
		return Screens.open(UserVouchersActivity.class, new Intent(app, UserVouchersActivity.class));
	}

	private static RecyclerView list(Activity activity, int id) {
		// The view with the given id is a pull-to-refresh wrapper; the RecyclerView that holds the
		// rows is inside it.
		return ((PullToRefreshRecyclerViewEx) activity.findViewById(id)).getRecyclerView();
	}

	private static int rows(RecyclerView list) {
		// The count includes a leading row that reads "有N张抵金券". A user with no vouchers therefore
		// has 1 row, and a user with one voucher has 2.
		return ((UserVouchersRecyclerAdapter) list.getAdapter()).getAdapterItemCount();
	}

	private static View row(RecyclerView list, int i) {
		RecyclerView.Adapter adapter = list.getAdapter();
		// Creates a new holder of row i's view type and binds position i into it. The returned
		// view shows that row even if the list never laid it out, and each call builds a new view.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
		adapter.bindViewHolder(holder, i);
		return holder.itemView;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private UserInvitationCodeActivity openRedeem(Intent intent) {
		return Screens.open(UserInvitationCodeActivity.class, intent);
	}

	private static void enter(UserInvitationCodeActivity redeem, String code) {
		((EditText) redeem.findViewById(R.id.etCode)).setText(code);
		// The code is set before the tap. Any server answer to the tap arrives later.
		redeem.findViewById(R.id.btnSure).performClick();
	}

	@Test
	public void aRedeemedCodeJoinsMyUnusedVouchers() throws Exception {
		Deals.freshUser(app, server);
		UserVouchersActivity vouchers = openVouchers();
		final RecyclerView unused = list(vouchers, R.id.ptrrUnUser);
		// A fresh user's unused list holds only the count row.
		waitUntil(() -> rows(unused) == 1);
		assertEquals("有0张抵金券", text(row(unused, 0), R.id.tvName));

		vouchers.findViewById(R.id.tvExchange).performClick();
		Intent exchange = shadowOf(vouchers).getNextStartedActivity();
		// The exchange button starts UserInvitationCodeActivity. Only the Intent is recorded, so
		// it is opened explicitly.
		assertEquals(UserInvitationCodeActivity.class.getName(), exchange.getComponent().getClassName());
		UserInvitationCodeActivity redeem = openRedeem(exchange);
		assertEquals("兑换抵金券", text(redeem.getWindow().getDecorView(), R.id.tvTitle));
		enter(redeem, "DEAL15C");
		// A successful redemption finishes the redeem screen and shows a toast with the amount, 15
		// for DEAL15C.
		waitUntil(() -> redeem.isFinishing());
		assertEquals("兑换成功，获得15元抵金券", ShadowToast.getTextOfLatestToast());

		// the list reloads on the exchange
		waitUntil(() -> rows(unused) == 2);
		// Row 0 now counts one voucher, and row 1 is the redeemed voucher. Its checkbox is GONE in
		// this list.
		assertEquals("有1张抵金券", text(row(unused, 0), R.id.tvName));
		View voucher = row(unused, 1);
		assertEquals("15", text(voucher, R.id.tvAmout));
		assertEquals("兑换抵金券", text(voucher, R.id.tvName));
		assertEquals("平台通用", text(voucher, R.id.tvType));
		assertEquals(View.GONE, voucher.findViewById(R.id.cbSelect).getVisibility());
	}

	@Test
	public void aVoucherUsedOnAnOrderMovesToTheHistory() throws Exception {
		UserInfo user = Deals.freshUser(app, server);
		Deals.redeem(app, user, "DEAL10D");
		// Redeems DEAL10D, then orders deal 5 with the first coupon that the deal's detail offers.
		// The voucher is spent before the screen opens.
		Deals.submit(app, user, 5, Deals.detail(app, user, 5).getCoupons().get(0).getId(), "");
		UserVouchersActivity vouchers = openVouchers();
		final RecyclerView unused = list(vouchers, R.id.ptrrUnUser);
		waitUntil(() -> rows(unused) == 1);
		assertEquals("有0张抵金券", text(row(unused, 0), R.id.tvName));

		vouchers.findViewById(R.id.tvHistory).performClick();
		// Tapping history marks that tab selected and hides the unused list.
		assertTrue(vouchers.findViewById(R.id.tvHistory).isSelected());
		assertEquals(View.GONE, vouchers.findViewById(R.id.ptrrUnUser).getVisibility());
		final RecyclerView history = list(vouchers, R.id.ptrrHistory);
		waitUntil(() -> rows(history) == 1);
		View used = row(history, 0);
		assertEquals("10", text(used, R.id.tvAmout));
		// The spent 10 voucher appears under history with status 已使用.
		assertEquals("已使用", text(used, R.id.tvStatus));
	}

	@Test
	public void anEmptyUnknownOrUsedCodeIsRefused() throws Exception {
		UserInfo other = Deals.freshUser(app, server);
		// The first user spends DEAL05E, so the code is already used by the time a second fresh
		// user tries it.
		Deals.redeem(app, other, "DEAL05E");
		Deals.freshUser(app, server);
		// from the invite screen's 兑换抵金券
		final UserInvitationCodeActivity redeem = openRedeem(new Intent(app, UserInvitationCodeActivity.class).putExtra("tag_amount", 15.0));
		enter(redeem, "");
		// An empty code is refused on the screen itself, so the toast is there at once with no
		// wait.
		assertEquals("请输入抵金券号", ShadowToast.getTextOfLatestToast());
		enter(redeem, "NOSUCHCODE");
		// Unknown and used codes are refused only after the server answers, so each toast is
		// awaited. The screen never finishes.
		waitUntil(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
		enter(redeem, "DEAL05E");
		waitUntil(() -> "该兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(redeem.isFinishing());
	}
}
