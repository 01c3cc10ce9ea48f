/*
 * Builds DesignerActivity from its own getIntent for a designer id, waits through the inherited
 * waitUntil for the profile to load, then taps its views and checks labels, toasts and the Intents
 * it starts. The toggle helper owns the follow flow: it clears the toast record, taps, confirms
 * the unfollow dialog when one appears, and advances the paused main looper past the delayed
 * follow request. The first test calls logIn before start, because the logged-out test shows that
 * a follow tap without it starts LoginActivity instead.
 */
package com.elsanor.ihair.ui.hairshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.ProjectBarberInfo;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.user.LoginActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshListViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

public class DesignerActivityTest extends ServerTestBase {

	/**
	 * The application context that both getIntent and logIn receive.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** The Intent a designer row of the shop detail builds. */
	private DesignerActivity start(long barberId) {
		return Robolectric.buildActivity(DesignerActivity.class, DesignerActivity.getIntent(app, barberId)).setup().get();
	}

	/**
	 * Looks the id up under the given root rather than the activity, so it also reads rows built
	 * by adapter.getView that are never attached to the window.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String attention(DesignerActivity activity) {
		// The follow control tvAttention is a layout whose label is its child tvMessage, and that
		// label is the follow state the test compares.
		return text(activity.findViewById(R.id.tvAttention), R.id.tvMessage);
	}

	/** Taps the follow button (confirming an unfollow) and returns the toast it ends with. */
	private static String toggle(DesignerActivity activity) {
		View button = activity.findViewById(R.id.tvAttention);
		// The toast record is cleared before the tap, so the toast awaited below can only come
		// from this toggle.
		ShadowToast.reset();
		button.performClick();
		// If the label still reads 已设为专属 right after the tap, the tap was an unfollow, which waits
		// on an AlertDialog until its positive button is pressed. A follow tap finds the other
		// label, because its request goes out later.
		if ("已设为专属".equals(attention(activity))) {
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// a follow goes out 500 ms after the tap
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The 600 ms idle leaves 100 ms past the follow's delay, but the answer still arrives
		// later, so the toast is awaited rather than read at once.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Waits for both a filled name and an enabled follow button, so no tap lands on a half-loaded
	 * screen.
	 */
	@Test
	public void showsTheDesignerFollowsAndUnfollowsAndStartsABooking() {
		logIn(app);
		DesignerActivity activity = start(1);
		final View button = activity.findViewById(R.id.tvAttention);
		waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.tvDesignerName).length() > 0 && button.isEnabled());

		View root = activity.getWindow().getDecorView();
		assertEquals("阿杰", text(root, R.id.tvDesignerName));
		assertEquals("【总监】", text(root, R.id.tvLevel));
		assertEquals("青丝造型(体育中心店)", text(root, R.id.tvHairShopName));
		assertTrue(text(root, R.id.tvCommentCount).endsWith("%"));

		// follow and unfollow, in whichever order the current state allows; it ends as it began
		String before = attention(activity);
		// The starting follow state is whatever the server holds, so the test flips it twice and
		// gathers both toasts in a set. Either order yields the same two messages, and the label
		// ends as it began.
		Set<String> toasts = new HashSet<String>();
		toasts.add(toggle(activity));
		assertNotEquals(before, attention(activity));
		toasts.add(toggle(activity));
		assertEquals(before, attention(activity));
		assertTrue(toasts.contains("该发型师已成为您的专属"));
		assertTrue(toasts.contains("取消专属成功"));

		// the deals, then the services with their booking buttons
		ListView listView = ((PullToRefreshListViewEx) activity.findViewById(R.id.ptrlDesigner)).getListView();
		assertTrue(listView.isShown());
		// The ListView wraps its adapter in a HeaderViewListAdapter because of its header views,
		// so the positions below are the wrapped adapter's own.
		BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		int service = -1;
		// Counting down and overwriting leaves each index at the first position holding that type,
		// or -1 if there is none; the same scan follows for PromotionInfo.
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			if (adapter.getItem(i) instanceof ProjectBarberInfo) {
				service = i;
			}
		}
		int deal = -1;
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			if (adapter.getItem(i) instanceof PromotionInfo) {
				deal = i;
			}
		}
		// Deals are listed above services, so the first deal's position is the smaller one.
		assertTrue(deal < service);
		// A null convertView makes getView inflate a fresh row bound to that deal; tapping its
		// layoutItem starts WebViewActivity.
		View dealRow = adapter.getView(deal, null, listView);
		assertEquals("总监洗剪吹特惠", text(dealRow, R.id.tvTitle));
		dealRow.findViewById(R.id.layoutItem).performClick();
		assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		View row = adapter.getView(service, null, listView);
		// This row prints the price with the ¥ sign U+00A5, while the shop's price list uses the
		// full-width ￥, so each string must match its own screen.
		assertEquals("¥88起", text(row, R.id.tvOrigPrice));
		row.findViewById(R.id.btnBespeak).performClick();
		Intent booking = shadowOf(activity).getNextStartedActivity();
		assertEquals(BespeakActivity.class.getName(), booking.getComponent().getClassName());
		// The booking Intent carries shop 1, designer 1 and the service's project 101 as longs,
		// each read with 0 as the default when absent.
		assertEquals(1, booking.getLongExtra("hairshop_id", 0));
		assertEquals(1, booking.getLongExtra("designer_id", 0));
		assertEquals(101, booking.getLongExtra("project_id", 0));

		// the shop and the comments
		activity.findViewById(R.id.layoutHairShopName).performClick();
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getLongExtra("hairshop_id", 0));
		activity.findViewById(R.id.layoutComment).performClick();
		Intent comments = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(1, comments.getLongExtra("designer_id", 0));
	}

	/**
	 * There is no logIn call here, so the follow tap starts LoginActivity and the label keeps its
	 * unfollowed text. Designer 2 keeps this case separate from designer 1, whose state the first
	 * test toggles.
	 */
	@Test
	public void followingWhenLoggedOutOpensTheLogin() {
		DesignerActivity activity = start(2);
		waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.tvDesignerName).length() > 0);
		activity.findViewById(R.id.tvAttention).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("设为专属", attention(activity));
	}

	/**
	 * For id 9999 the server's not-found message arrives as a toast. With no profile loaded, the
	 * avatar and the more-works link start no activity.
	 */
	@Test
	public void anUnknownDesignerShowsTheServersMessageAndItsHeaderOpensNothing() {
		DesignerActivity activity = start(9999);
		waitUntil(() -> "发型师不存在".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.ivUser).performClick();
		activity.findViewById(R.id.tvMoreHairWorks).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
