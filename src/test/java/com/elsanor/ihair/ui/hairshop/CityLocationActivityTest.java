/*
 * Tests choosing the city, both on the city screen and from the switch offer on the home tab.
 * LocationClient.setLocation sets the position the app reads, so each test places the device
 * before starting a screen. The test instance subscribes to CityChange events on the shared bus,
 * and changes counts how many events a choice posts. LocationPreferences holds the stored city id
 * and name, which the assertions read after each choice.
 */
package com.elsanor.ihair.ui.hairshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.guide.SplashActivity;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.otto.model.CityChange;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.ui.main.MainActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshListViewEx;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing the city: the city screen, and the offer MainActivity makes when a fix lands in
 * another city.
 */
public class CityLocationActivityTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * A fresh list for each test, since JUnit creates a new instance per test method.
	 */
	private final List<CityChange> changes = new ArrayList<CityChange>();

	@Subscribe
	public void cityChange(CityChange change) {
		changes.add(change);
	}

	@Before
	public void listen() {
		// The @Subscribe method receives CityChange events only while this instance is registered
		// on the bus.
		BusProvider.getInstance().register(this);
	}

	@After
	public void stopListening() {
		// Unregisters so that this instance, which the bus would otherwise keep, receives no
		// events after its test; the following line resets the location so one test's setLocation
		// does not carry into the next.
		BusProvider.getInstance().unregister(this);
		LocationClient.setLocation(23.13, 113.27);
	}

	private CityLocationActivity start() {
		return Robolectric.buildActivity(CityLocationActivity.class, new Intent(app, CityLocationActivity.class)).setup().get();
	}

	private static String current(CityLocationActivity activity) {
		return ((TextView) activity.findViewById(R.id.tvCurrentCity)).getText().toString();
	}

	private static RecyclerView cities(CityLocationActivity activity) {
		return ((PullToRefreshRecyclerViewEx) activity.findViewById(R.id.ptrrCity)).getRecyclerView();
	}

	/**
	 * Builds and binds a new holder for each position instead of reading laid-out children, so
	 * rows off screen are found too; view type 0 is the only type asked for, and a missing name
	 * fails the test.
	 */
	private static View cityRow(RecyclerView list, String name) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
			((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, i);
			if (name.equals(((TextView) holder.itemView.findViewById(R.id.tvName)).getText().toString())) {
				return holder.itemView;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void offersTheLocatedCityAndMarksTheChosenOne() {
		// A fix in Shenzhen, away from the default stored city of Guangzhou.
		LocationClient.setLocation(22.55, 114.06);
		CityLocationActivity activity = start();
		waitUntil(() -> "深圳".equals(current(activity)));
		RecyclerView list = cities(activity);
		// the open cities; the one chosen so far (Guangzhou by default) carries the mark
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, cityRow(list, "广州").findViewById(R.id.ivSelected).getVisibility());
		assertEquals(View.GONE, cityRow(list, "深圳").findViewById(R.id.ivSelected).getVisibility());

		// Tapping the located city stores id 2, posts one event and closes the screen.
		activity.findViewById(R.id.tvCurrentCity).performClick();
		assertEquals(2, LocationPreferences.getCityId(app));
		assertEquals("深圳", LocationPreferences.getCityName(app));
		assertEquals(1, changes.size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aListedCityCanBeChosen() {
		CityLocationActivity activity = start();
		waitUntil(() -> "广州".equals(current(activity)));
		// Picking a row stores that city's id and name and posts one event, the same as picking
		// the located city.
		cityRow(cities(activity), "成都").findViewById(R.id.layoutItem).performClick();
		assertEquals(4, LocationPreferences.getCityId(app));
		assertEquals("成都", LocationPreferences.getCityName(app));
		assertEquals(1, changes.size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFixFarFromEveryCityOffersToLocateAgainAndAClosedCityIsNamed() {
		// A fix near no city leaves the label offering to locate again.
		LocationClient.setLocation(45.0, 90.0);
		CityLocationActivity activity = start();
		waitUntil(() -> "定位失败，点击重新定位".equals(current(activity)));

		// The new fix is read when the label is tapped, so it must be set before the tap.
		LocationClient.setLocation(39.9, 116.4);
		activity.findViewById(R.id.tvCurrentCity).performClick();
		waitUntil(() -> "北京未开通".equals(current(activity)));
		// Tapping a city that is not open keeps stored id 1, posts no event and leaves the screen
		// open.
		activity.findViewById(R.id.tvCurrentCity).performClick();
		assertEquals(1, LocationPreferences.getCityId(app));
		assertEquals(0, changes.size());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void fromTheLauncherTheHomeTabOffersTheLocatedCityAndItsListsFollow() {
		// the stored city is Guangzhou (the default), the device is in Shenzhen
		LocationClient.setLocation(22.55, 114.06);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		((ViewPager) splash.findViewById(R.id.vpGuide)).setCurrentItem(4);
		splash.findViewById(R.id.layoutGuide).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		TextView city = (TextView) main.findViewById(R.id.tvCity);
		assertEquals("广州", city.getText().toString());
		PullToRefreshListViewEx index = (PullToRefreshListViewEx) main.findViewById(R.id.ptrlIndex);
		// The list view wraps its adapter in a HeaderViewListAdapter because it has headers; the
		// inner adapter is kept so the wait below can see it refilled after the switch.
		final ListAdapter deals = ((HeaderViewListAdapter) index.getListView().getAdapter()).getWrappedAdapter();

		// The switch offer appears after the fix arrives, so the test polls for the dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("系统定位到您在深圳，需要切换至深圳", shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, LocationPreferences.getCityId(app));
		assertEquals("深圳", LocationPreferences.getCityName(app));
		assertEquals(1, changes.size());
		// the home tab lists the new city's deals
		waitUntil(() -> deals.getCount() > 0 && names(deals).contains("深圳总监剪发"));
		assertTrue(!names(deals).contains("总监洗剪吹特惠"));
		assertEquals("深圳", city.getText().toString());

		city.performClick();
		assertEquals(CityLocationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Collects the names of PromotionInfo items only; items of any other type in the adapter are
	 * skipped.
	 */
	private static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof PromotionInfo) {
				names.add(((PromotionInfo) adapter.getItem(i)).getName());
			}
		}
		return names;
	}
}
