/*
 * Opens GroupPurchaseActivity through Screens and keeps the activity and its pull-to-refresh list
 * in fields that every helper reads, so start must run first. Rows are read by creating and
 * binding a view holder for each adapter position, so names() sees every item whatever the screen
 * size. Filter menus are used through the column ListViews of the latest PopupWindow, and pullDown
 * reaches the PtrFrameLayout's private handler by reflection. The tests cover the filters, a city
 * change posted on the bus, paging, retrying filters that failed to load, a keyword search, the
 * search button and a deal page's buy link.
 */
package com.elsanor.ihair.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.otto.model.CityChange;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.ui.hairshop.SearchV2Activity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.order.OrderSubmitActivity;
import com.elsanor.ihair.ui.order.Screens;
import com.elsanor.ihair.ui.promotion.GroupPurchaseActivity;
import com.elsanor.ihair.ui.promotion.GroupPurchaseRecyclerAdapter;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.squareup.otto.extend.BusProvider;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupPurchaseFragmentTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Both fields are set by start() and stay null until it runs.
	 */
	private GroupPurchaseActivity activity;
	private PullToRefreshRecyclerViewEx ptrr;

	@After
	public void close() {
		// JUnit runs this after every test, including a failed one.
		Screens.closeAll();
	}

	/** The Intent GroupPurchaseActivity.startMe builds: "" from the home tab's 更多, a keyword from deal search. */
	private void start(String shopName) {
		Intent intent = new Intent(app, GroupPurchaseActivity.class);
		intent.putExtra(GroupPurchaseActivity.TAG_SHOPNAME, shopName);
		activity = Screens.open(GroupPurchaseActivity.class, intent);
		ptrr = (PullToRefreshRecyclerViewEx) activity.findViewById(R.id.ptrrGroupPurchase);
	}

	private RecyclerView list() {
		return ptrr.getRecyclerView();
	}

	private GroupPurchaseRecyclerAdapter adapter() {
		return (GroupPurchaseRecyclerAdapter) list().getAdapter();
	}

	private View row(int i) {
		// The holder is created and bound the same way the list binds a row, but outside the
		// RecyclerView's layout.
		RecyclerView.ViewHolder holder = adapter().createViewHolder(list(), adapter().getItemViewType(i));
		adapter().bindViewHolder(holder, i);
		return holder.itemView;
	}

	/** The deal names the rows show, bound as the list binds them. */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// getAdapterItemCount counts only deal rows; getItemCount, used when scrolling to the end,
		// also counts the footer.
		for (int i = 0; i < adapter().getAdapterItemCount(); i++) {
			names.add(((TextView) row(i).findViewById(R.id.tvContent)).getText().toString());
		}
		return names;
	}

	private List<String> waitForRows(int count) {
		waitUntil(() -> adapter().getAdapterItemCount() == count);
		// Once the count matches, 50 ms of main-looper time lets posted UI updates run before the
		// rows are bound.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return names();
	}

	private ListView menuColumn(int index) {
		// Only the most recent popup is read, and it must be showing, so a menu that failed to
		// open fails here.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		LinearLayout container = (LinearLayout) pop.getContentView().findViewById(R.id.layoutContainer);
		// Each child of layoutContainer is one column; the district menu has two, districts and
		// then circles.
		return (ListView) container.getChildAt(index);
	}

	private static void pick(ListView column, int position) {
		// The row view comes from the column's own adapter, so the click carries a real view for
		// that position.
		column.performItemClick(column.getAdapter().getView(position, null, column), position, position);
	}

	/** What the pull-to-refresh frame does when a pull down is released. */
	private void pullDown() throws Exception {
		// Reflection on the private mPtrHandler field throws NoSuchFieldException if the library
		// has no field by that name.
		Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
		handler.setAccessible(true);
		((PtrHandler) handler.get(ptrr.getPtr())).onRefreshBegin(ptrr.getPtr());
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void eachFilterReplacesTheListOfTheCitysDeals() {
		start("");
		// Exactly five deals are expected in the current city before any filter is applied.
		List<String> all = waitForRows(5);
		assertTrue(all.contains("学生快剪"));
		assertTrue(!all.contains("深圳总监剪发"));

		// sort 价格最低 (row 3 of 智能排序, 离我最近, 销量最高, 价格最低)
		activity.findViewById(R.id.tvSort).performClick();
		pick(menuColumn(0), 3);
		assertEquals("价格最低", text(R.id.tvSort));
		// The count is already 5 before the re-sorted list arrives, so the wait also checks the
		// first name.
		waitUntil(() -> adapter().getAdapterItemCount() == 5 && names().get(0).equals("学生快剪"));
		assertEquals(Arrays.asList("学生快剪", "总监洗剪吹特惠", "男士油头造型", "奶茶色染发", "日系空气卷套餐"), names());

		// price 50元以下
		activity.findViewById(R.id.tvPrice).performClick();
		pick(menuColumn(0), 1);
		assertEquals("50元以下", text(R.id.tvPrice));
		// The price filter applies on top of the sort: two of the five deals remain.
		assertEquals(Arrays.asList("学生快剪", "总监洗剪吹特惠"), waitForRows(2));

		// project 剪发
		activity.findViewById(R.id.tvProjectTypes).performClick();
		pick(menuColumn(0), 2);
		assertEquals("剪发", text(R.id.tvProjectTypes));
		assertEquals(Arrays.asList("学生快剪"), waitForRows(1));

		// district 越秀区 (second district), all its circles: no deal under 50 there
		activity.findViewById(R.id.tvDistrict).performClick();
		pick(menuColumn(0), 1);
		pick(menuColumn(1), 0);
		assertEquals("越秀区", text(R.id.tvDistrict));
		// With no deals, child 0 of the refresh view becomes visible and shows the empty-list
		// message.
		waitUntil(() -> adapter().getAdapterItemCount() == 0 && ptrr.getChildAt(0).getVisibility() == View.VISIBLE);
		assertEquals("我们正在火速地筹集更优惠的约惠", ((TextView) ptrr.getChildAt(0).findViewById(R.id.tvMessage)).getText().toString());
	}

	@Test
	public void anotherCityReplacesTheListAndPullingUpLoadsItsNextPage() {
		start("");
		waitForRows(5);
		// as the city list does on a pick
		new LocationPreferences(app).putInt("cityId", 4);
		new LocationPreferences(app).putString("cityName", "成都");
		// The preferences are written before the event is posted, since the screen may read the
		// city from them when the event arrives.
		BusProvider.getInstance().post(new CityChange(4, "成都"));
		// The district filter resets to its default text as soon as the city changes.
		assertEquals("全城", text(R.id.tvDistrict));
		// The first page of the new city holds 20 deals.
		List<String> chengdu = waitForRows(20);
		assertTrue(chengdu.contains("春熙快剪21号"));
		assertTrue(!chengdu.contains("学生快剪"));

		// The list is measured and laid out at 480x800 so that scrolling to the last position
		// shows the footer, which starts loading the next page.
		list().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list().layout(0, 0, 480, 800);
		list().scrollToPosition(adapter().getItemCount() - 1);
		// the footer shows "loading" for 400 ms before the next page is asked for
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The next page is appended after the first, so its first deal sits at index 20.
		assertEquals("春熙快剪1号", waitForRows(21).get(20));
	}

	@Test
	public void aFilterTappedWhenTheFiltersFailedToLoadAsksForThemAgain() {
		String root = AppApplication.requestRootUrl;
		// Port 1 on the local host refuses connections, so the first loads fail; the root is
		// restored once the failure shows, so the retry succeeds.
		AppApplication.requestRootUrl = "http://127.0.0.1:1/";
		start("");
		// Child 2 of the refresh view becomes visible when loading has failed.
		waitUntil(() -> ptrr.getChildAt(2).getVisibility() == View.VISIBLE);
		AppApplication.requestRootUrl = root;

		activity.findViewById(R.id.tvDistrict).performClick();
		// Tapping a filter while none are loaded shows this toast and asks for the filters again.
		assertEquals("正在加载筛选条件", ShadowToast.getTextOfLatestToast());
		// the filters arrive: the list loads and the menu the user tapped opens
		waitForRows(5);
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// After the retry, the district menu opens with three entries in its first column.
		assertEquals(3, menuColumn(0).getAdapter().getCount());
	}

	@Test
	public void aShopNameSearchKeepsItsNameOnRefreshAndTheSearchBarGoesBack() throws Exception {
		start("青丝");
		// A non-empty shop name shows the search bar with that name.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSearch).getVisibility());
		assertEquals("青丝", text(R.id.tvSearch));
		List<String> shop = waitForRows(2);
		assertTrue(shop.containsAll(Arrays.asList("总监洗剪吹特惠", "日系空气卷套餐")));

		pullDown();
		// The pull clears the list at once, before the reload returns.
		assertEquals(0, adapter().getAdapterItemCount());
		assertEquals(2, waitForRows(2).size());
		// 500 ms more without new rows shows that the refresh loaded only once and did not append
		// duplicates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(2, adapter().getAdapterItemCount());

		activity.findViewById(R.id.tvSearch).performClick();
		// Tapping the search bar finishes the screen and leads back.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theSearchButtonOpensDealSearch() {
		start("");
		activity.findViewById(R.id.btnSearch).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchV2Activity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aDealOpensItsPageWhoseBuyLinkOpensTheOrderScreen() throws Exception {
		logIn(app);
		start("");
		waitForRows(5);
		// The deal is found by name because the list order is not fixed.
		int at = names().indexOf("学生快剪");
		// The row's layoutItem click opens the deal's page in WebViewActivity.
		row(at).findViewById(R.id.layoutItem).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

		WebViewActivity web = Screens.open(WebViewActivity.class, page);
		WebView webView = (WebView) web.findViewById(R.id.webview);
		String url = shadowOf(webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith(AppApplication.requestPromotionUrl + "?"));
		// The page URL carries this deal's promotionId and a sign parameter.
		assertTrue(url, url.contains("promotionId=5") && url.contains("&sign="));

		// what the WebView shows, and the link its 立即购买 sends back to the app
		String html;
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter makes the Scanner return the whole stream as one token.
			html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		assertTrue(html.contains("学生快剪"));
		Matcher link = Pattern.compile("href=\"(cutorder://[^\"]+)\"").matcher(html);
		assertTrue(link.find());
		// The buy link is passed to the client directly, as the WebView would when the user taps
		// it; true means the app handled it.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
		Intent buy = shadowOf(web).getNextStartedActivity();
		assertEquals(OrderSubmitActivity.class.getName(), buy.getComponent().getClassName());
		// The order screen receives the same promotion id, 5, that the page URL carried.
		assertEquals(5L, buy.getLongExtra("promotion_info_id", 0));
	}
}
