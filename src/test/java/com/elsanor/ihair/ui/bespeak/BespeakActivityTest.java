/*
 * Walks the booking screen through each of its entry points against the stub server. These are a
 * designer's price row, a service Intent, the deal-order form that only wants a time back over the
 * bus, and a paid deal. start builds BespeakActivity from the Intent a caller started and waits
 * for its time point adapters. pickTomorrow taps the second date tab and a cell in the matching
 * grid. The tests then check the login prompt, the full-time rule, the taken-time dialog, the
 * ChangeAppointTime event, and the order screens that follow a booking.
 */
package com.elsanor.ihair.ui.bespeak;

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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.model.ProjectBarberInfo;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.ChangeAppointTime;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.ui.user.LoginActivity;
import com.elsanor.ihair.ui.user.UserOrderActivity;
import com.elsanor.ihair.ui.user.UserOrderDetailActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshListViewEx;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BespeakActivityTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	/** The screen a start comes from. */
	private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

	private BespeakActivity start(Intent intent) {
		final BespeakActivity activity = Robolectric.buildActivity(BespeakActivity.class, intent).setup().get();
		// The adapters fill only after the schedule answer arrives; before that, pickTomorrow
		// would have nothing to index.
		waitUntil(() -> !activity.timePointAdapters.isEmpty());
		return activity;
	}

	/** The Intent DesignerPriceAdapter builds for a service of barber 阿杰 (shop 1, project 101). */
	private BespeakActivity startForService() {
		BespeakActivity.startMeForBarber(caller, 1, 1, 101);
		// The caller's shadow returns the Intent that startMeForBarber built, which is then given
		// to a real build.
		return start(shadowOf(caller).getNextStartedActivity());
	}

	/** Taps tomorrow's tab, then its time point at position, or the first free one when position < 0. */
	private static TimePointAdapter pickTomorrow(BespeakActivity activity, int position) {
		((SmartTabLayout) activity.findViewById(R.id.tabTime)).getTabAt(1).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vpTime);
		TimePointAdapter times = activity.timePointAdapters.get(1);
		// Scans from index 0 for the first item whose status isn't 1 and stops once position turns
		// non-negative; statuses 1, 1, 0 give position 2.
		for (int i = 0; position < 0; i++) {
			position = times.getItem(i).getStatus() == 1 ? -1 : i;
		}
		// The pager keeps several pages as children; only the grid backed by tomorrow's adapter
		// gets the click, with position used as both position and id.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.gvTime);
			if (grid.getAdapter() == times) {
				grid.performItemClick(null, position, position);
			}
		}
		return times;
	}

	private static String tomorrow(String time) {
		// Now plus 24 hours, formatted in the default time zone; Locale.US keeps the digits ASCII.
		// A point of 14:00 becomes the date, a space, then 14:00.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)) + " " + time;
	}

	@Test
	public void booksAServiceFromTheDesignerAndTheOrderShowsInMyOrders() {
		logIn(app);
		final DesignerActivity designer = Robolectric.buildActivity(DesignerActivity.class, DesignerActivity.getIntent(app, 1)).setup().get();
		final ListView prices = ((PullToRefreshListViewEx) designer.findViewById(R.id.ptrlDesigner)).getListView();
		// Waits until the list has more than three rows before searching them for a service row.
		waitUntil(() -> prices.getAdapter() != null && prices.getAdapter().getCount() > 3);
		ListAdapter rows = prices.getAdapter();
		int row = 0;
		// Skips rows of other types until the first ProjectBarberInfo row.
		while (!(rows.getItem(row) instanceof ProjectBarberInfo)) {
			row++;
		}
		// The row view is made through the adapter directly, so its bespeak button can be clicked
		// without a layout pass.
		rows.getView(row, null, prices).findViewById(R.id.btnBespeak).performClick();
		final BespeakActivity activity = start(shadowOf(designer).getNextStartedActivity());
		// Position -1 picks the first free time; its text is kept so it can be matched against the
		// order row later.
		String time = pickTomorrow(activity, -1).getTimePoint();
		activity.findViewById(R.id.btnBespeak).performClick();
		// The booking answers on another thread, so the finish is polled.
		waitUntil(() -> activity.isFinishing());

		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getLongExtra(UserOrderDetailActivity.TAG_BESPEAK_ORDER_ID, 0) > 0);
		// BespeakSuccess closes the designer screen behind
		assertTrue(designer.isFinishing());

		// my orders (as the user centre opens them): the newest row is this booking
		UserOrderActivity.startMe(caller, 1);
		UserOrderActivity orders = Robolectric.buildActivity(UserOrderActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		final RecyclerView list = ((PullToRefreshRecyclerViewEx) orders.findViewById(R.id.ptrrOrder)).getRecyclerView();
		// Waits for the orders answer; position 0 is then read as the newest order.
		waitUntil(() -> list.getAdapter().getItemCount() > 1);
		// Created and bound by hand, so the row's texts are read without laying out the list.
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
		list.getAdapter().bindViewHolder(holder, 0);
		assertEquals(tomorrow(time), ((TextView) holder.itemView.findViewById(R.id.tvTime)).getText().toString());
		assertEquals("已预约", ((TextView) holder.itemView.findViewById(R.id.tvOrderStatus)).getText().toString());
	}

	@Test
	public void asksForLoginThenForATimeAndSkipsAFullTime() {
		BespeakActivity activity = startForService();
		// No user is stored yet, so the click starts the login screen with is_relogin set instead
		// of booking.
		activity.findViewById(R.id.btnBespeak).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("is_relogin", false));

		logIn(app);
		// Logged in but no time chosen yet, so the click only raises a toast.
		activity.findViewById(R.id.btnBespeak).performClick();
		assertEquals("请选择具体的预约时间", ShadowToast.getTextOfLatestToast());

		// tomorrow 14:00 is held by a seeded order of barber 阿杰: tapping it selects nothing
		TimePointAdapter times = pickTomorrow(activity, 6);
		assertEquals(1, times.getItem(6).getStatus());
		assertEquals("", times.getTimePoint());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aTimeTakenMeanwhileShowsItsDialogThatLeadsToMyOrders() {
		final UserInfo user = logIn(app);
		BespeakActivity activity = startForService();
		String time = pickTomorrow(activity, -1).getTimePoint();
		final boolean[] taken = new boolean[1];
		// Books the same slot first, with seconds appended; only onSuccess sets the flag, so a
		// refused booking would make the wait below time out.
		UserTask.bespeak(app, user.getUserid(), user.getToken(), 1, 101, 1, tomorrow(time) + ":00", 0, new HttpListener<Object>() {
			@Override
			public void onSuccess(Object data, ResponseGenericityResult<Object> result) {
				taken[0] = true;
			}
		}, null).startRequest();
		waitUntil(() -> taken[0]);

		activity.findViewById(R.id.btnBespeak).performClick();
		// The conflict answer arrives on another thread, so the dialog is polled for.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该时间已被预约，请选择其他时间", shadowOf(dialog).getMessage().toString());
		Button view = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("查看", view.getText().toString());
		view.performClick();
		// Idling runs the work posted by the button click before the started Intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent orders = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserOrderActivity.class.getName(), orders.getComponent().getClassName());
		// My orders must open on tab index 1, passed as TAG_TAB.
		assertEquals(1, orders.getIntExtra(UserOrderActivity.TAG_TAB, 0));
	}

	@Test
	public void onlyPicksATimeForTheDealOrder() {
		final String[] picked = new String[1];
		// Stands in for the order form's subscriber and records the time carried by
		// ChangeAppointTime.
		Object orderSubmit = new Object() {
			@Subscribe
			public void changeAppointTime(ChangeAppointTime event) {
				picked[0] = event.getAppointTime();
			}
		};
		BusProvider.getInstance().register(orderSubmit);
		// as OrderSubmitActivity starts it
		BespeakActivity.startMeForBarber(caller, 10, true);
		BespeakActivity activity = start(shadowOf(caller).getNextStartedActivity());
		// The button's label shows the screen is in its time-only mode.
		assertEquals("确定预约时间", ((Button) activity.findViewById(R.id.btnBespeak)).getText().toString());
		String time = pickTomorrow(activity, -1).getTimePoint();
		activity.findViewById(R.id.btnBespeak).performClick();
		// picked is read right after the click, so the event must arrive during the click itself.
		BusProvider.getInstance().unregister(orderSubmit);
		// The returned time gains seconds: 14:00 becomes the date, a space, then 14:00:00.
		assertEquals(tomorrow(time) + ":00", picked[0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void booksATimeForABoughtDeal() {
		UserInfo user = logIn(app);
		final PromotionOrderInfo[] deal = new PromotionOrderInfo[1];
		// 学生快剪 of barber 大伟, bought and paid
		UserTask.getPromotionSubmit(app, user.getUserid(), user.getToken(), 5, 0, "", new HttpListener<PromotionOrderInfo>() {
			@Override
			public void onSuccess(PromotionOrderInfo data, ResponseGenericityResult<PromotionOrderInfo> result) {
				deal[0] = data;
			}
		}).startRequest();
		waitUntil(() -> deal[0] != null);
		// The stub server marks the new deal order paid, so the booking below is made for a paid
		// deal.
		server.markPaid(deal[0].getId());

		// as OrderPayActivity starts it after paying
		BespeakActivity.startMeForPromotion(caller, 9, deal[0].getId());
		final BespeakActivity activity = start(shadowOf(caller).getNextStartedActivity());
		// Any free time will do; this test only checks which screen opens next.
		pickTomorrow(activity, -1);
		activity.findViewById(R.id.btnBespeak).performClick();
		// Polled because the booking request answers on another thread before the screen closes.
		waitUntil(() -> activity.isFinishing());
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
	}
}
