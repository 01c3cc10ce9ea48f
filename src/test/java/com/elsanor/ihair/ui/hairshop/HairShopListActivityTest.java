/*
 * Exercises the hair shop list screen against the test server. start builds the activity and takes
 * the RecyclerView from its pull-to-refresh view. names binds every adapter row into a fresh
 * holder to read the shop name, so assertions see every row without laying out the list. Each
 * filter tab opens a popup whose container holds one ListView per menu level; menuColumn fetches a
 * column of the latest popup and pick taps one of its rows. The waits poll until the server's
 * answer shows up in the adapter.
 */
package com.elsanor.ihair.ui.hairshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HairShopListActivityTest extends ServerTestBase {

	/**
	 * Set by start, which every test must call before using activity or list.
	 */
	private HairShopListActivity activity;
	private RecyclerView list;

	/** The plain Intent the push link "gotoHairShopList" builds (SchemeParse). */
	private void start() {
		// The intent carries no extras; pullingUpToTheEndLoadsTheNextPage stores a city in
		// LocationPreferences before calling this.
		activity = Robolectric.buildActivity(HairShopListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HairShopListActivity.class)).setup().get();
		list = ((com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx)
				activity.findViewById(R.id.pullToRefreshRecyclerViewEx)).getRecyclerView();
	}

	private HairshopListRecyclerAdapter adapter() {
		return (HairshopListRecyclerAdapter) list.getAdapter();
	}

	/** The shop names the rows show, bound as the list binds them. */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// getAdapterItemCount counts shop rows only, unlike getItemCount, which the scroll test
		// uses to reach the last position.
		for (int i = 0; i < adapter().getAdapterItemCount(); i++) {
			// Creating and binding holders directly reads rows that a laid-out list would not have
			// on screen.
			RecyclerView.ViewHolder holder = adapter().createViewHolder(list, adapter().getItemViewType(i));
			adapter().bindViewHolder(holder, i);
			names.add(((TextView) holder.itemView.findViewById(R.id.tvName)).getText().toString());
		}
		return names;
	}

	private List<String> waitForRows() {
		// Returns as soon as any row is present, so it does not wait for a change in the rows
		// already shown.
		waitUntil(() -> adapter().getAdapterItemCount() > 0);
		return names();
	}

	private ListView menuColumn(int index) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails the test unless the latest popup is still open.
		assertTrue(pop.isShowing());
		LinearLayout container = (LinearLayout) pop.getContentView().findViewById(R.id.layoutContainer);
		// Index 0 is the first menu level and 1 the second, for example districts then their
		// circles.
		return (ListView) container.getChildAt(index);
	}

	private static void pick(ListView column, int position) {
		// A freshly built row view is passed, with the position used as both position and id.
		column.performItemClick(column.getAdapter().getView(position, null, column), position, position);
	}

	@Test
	public void listsTheCitysShopsAndFiltersThemThroughTheMenus() {
		start();
		// tapped before the filters arrive: the area menu opens once they are loaded
		activity.findViewById(R.id.tvBusiness).performClick();
		// The current city has five shops, and one named shop must be absent.
		List<String> all = waitForRows();
		assertEquals(5, all.size());
		assertTrue(all.contains("木兰发艺(珠江新城店)"));
		assertTrue(!all.contains("华强北造型馆"));
		// The menu opens by itself once the filters arrive, so the test waits for the popup to
		// show.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// district 天河区, then its circle 珠江新城 (row 0 of the circles is 全部); the pick closes
		// the menu and clears the tab's mark
		TextView tvBusiness = (TextView) activity.findViewById(R.id.tvBusiness);
		// The tab is marked while its menu is open.
		assertTrue(tvBusiness.isSelected());
		pick(menuColumn(0), 0);
		pick(menuColumn(1), 2);
		assertTrue(!tvBusiness.isSelected());
		assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals("珠江新城", tvBusiness.getText().toString());
		assertEquals(Arrays.asList("木兰发艺(珠江新城店)"), waitForRows());

		// the whole district: the tab shows the district's name
		tvBusiness.performClick();
		pick(menuColumn(1), 0);
		assertEquals("天河区", tvBusiness.getText().toString());
		// Choosing the whole district gives its three shops.
		assertEquals(3, waitForRows().size());

		// shop type 入驻门店 (type 2)
		activity.findViewById(R.id.tvShopType).performClick();
		// Row 2 of the shop-type column is 入驻门店.
		pick(menuColumn(0), 2);
		assertEquals("入驻门店", ((TextView) activity.findViewById(R.id.tvShopType)).getText().toString());
		assertEquals(Arrays.asList("青丝造型(体育中心店)"), waitForRows());

		// sort 人气最高 over 天河区's shops of any type
		activity.findViewById(R.id.tvShopType).performClick();
		// Row 0 returns the shop type to any before sorting.
		pick(menuColumn(0), 0);
		waitForRows();
		activity.findViewById(R.id.tvFilter).performClick();
		// Row 3 of the sort column is 人气最高.
		pick(menuColumn(0), 3);
		assertEquals("人气最高", ((TextView) activity.findViewById(R.id.tvFilter)).getText().toString());
		List<String> popular = waitForRows();
		assertEquals(3, popular.size());
		// The most popular shop comes first.
		assertEquals("青丝造型(体育中心店)", popular.get(0));
	}

	/** Waits until the filter tags have answered, whatever the answer. */
	private void waitForTheTags() throws Exception {
		// Reads the activity's private isTagLoading flag by reflection; renaming that field breaks
		// this helper.
		Field loading = HairShopListActivity.class.getDeclaredField("isTagLoading");
		loading.setAccessible(true);
		waitUntil(() -> !((AtomicBoolean) loading.get(activity)).get());
	}

	@Test
	public void aFilterTappedWhenTheFiltersFailedToLoadAsksForThemAgain() throws Exception {
		String root = AppApplication.requestRootUrl;
		// Nothing listens on port 1 of the local host, so the filter request started by start
		// fails.
		AppApplication.requestRootUrl = "http://127.0.0.1:1/";
		start();
		waitForTheTags();
		// Restored only after the failed answer, so the request a tap starts reaches the real
		// server.
		AppApplication.requestRootUrl = root;

		activity.findViewById(R.id.tvBusiness).performClick();
		// A tap while the filters are missing shows the "loading filters" toast and asks for them
		// again.
		assertEquals("正在加载筛选条件", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// The menu opens filled from the repeated request.
		assertTrue(menuColumn(0).getAdapter().getCount() > 0);
	}

	@Test
	public void pullingUpToTheEndLoadsTheNextPage() {
		// City 4 has more than one page of shops.
		new LocationPreferences(RuntimeEnvironment.getApplication()).putInt("cityId", 4);
		start();
		assertEquals(20, waitForRows().size());
		// Measuring and laying out at 480x800 gives the list a real size, so scrolling reaches its
		// last position.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.scrollToPosition(adapter().getItemCount() - 1);
		// the footer shows "loading" for 400 ms before the next page is asked for
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitUntil(() -> adapter().getAdapterItemCount() > 20);
		// The second page adds exactly one shop, for 21 in all.
		assertEquals(21, adapter().getAdapterItemCount());
	}

	@Test
	public void tappingAShopOpensItsDetail() {
		start();
		waitForRows();
		// Binding row 0 directly gives a clickable item without laying out the list.
		RecyclerView.ViewHolder holder = adapter().createViewHolder(list, adapter().getItemViewType(0));
		adapter().bindViewHolder(holder, 0);
		holder.itemView.findViewById(R.id.layoutItem).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HairShopDetailDesignerActivity.class.getName(), next.getComponent().getClassName());
		// The detail screen gets a positive shop id and projectType 0.
		assertTrue(next.getLongExtra("hairshop_id", 0) > 0);
		assertEquals(0, next.getIntExtra("projectType", -1));
	}
}
