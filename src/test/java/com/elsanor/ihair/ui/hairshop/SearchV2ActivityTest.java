/*
 * Drives SearchV2Activity through Robolectric the way a user would. Helpers start the screen from
 * an intent, type a keyword, press search and return the intent the click started. The first test
 * chains the shop list, the search, the result list and a second search, in that order. The second
 * start of the same intent shows the history the first search wrote, and the clear button comes
 * last because it empties that shared history. The other tests cover the empty-keyword toast and a
 * deal search, which goes to GroupPurchaseActivity.
 */
package com.elsanor.ihair.ui.hairshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.db.provider.SearchHistoryProvider;
import com.elsanor.ihair.model.SearchHistory;
import com.elsanor.ihair.ui.promotion.GroupPurchaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshListViewEx;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class SearchV2ActivityTest extends ServerTestBase {

	/**
	 * The application context builds intents and is passed to SearchHistoryProvider to read the
	 * stored history directly.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private static SearchV2Activity start(Intent intent) {
		// setup() runs create, start, resume and visible, so views exist and click listeners are
		// bound before a test touches them.
		return Robolectric.buildActivity(SearchV2Activity.class, intent).setup().get();
	}

	private static Intent search(SearchV2Activity activity, String keyword) {
		((EditText) activity.findViewById(R.id.etSearch)).setText(keyword);
		activity.findViewById(R.id.btnSearch).performClick();
		// Returns null when the click started nothing, which the empty-keyword test relies on;
		// getNextStartedActivity also removes the intent from the queue.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static ListView historyList(SearchV2Activity activity) {
		// History rows are read through the inner ListView, whose positions count its header views
		// too.
		return ((PullToRefreshListViewEx) activity.findViewById(R.id.ptrlSearchHistory)).getListView();
	}

	@Test
	public void aShopSearchOpensTheShopListOfTheKeywordAndIsKeptInTheHistory() {
		// the shop list's search button opens the search
		HairShopListActivity list = Robolectric.buildActivity(HairShopListActivity.class,
				new Intent(app, HairShopListActivity.class)).setup().get();
		list.findViewById(R.id.btnSearch).performClick();
		// This intent is reused for every later start, so each search screen opens as it does from
		// the shop list, with the shop radio button checked.
		Intent searchIntent = shadowOf(list).getNextStartedActivity();
		SearchV2Activity activity = start(searchIntent);
		assertTrue(((RadioButton) activity.findViewById(R.id.rbHairShop)).isChecked());

		Intent result = search(activity, "木兰");
		assertEquals(HairShopListActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("木兰", result.getStringExtra(HairShopListActivity.TAG_SHOPNAME));

		// the shop list of the keyword: its search bar shows the keyword and leads back
		HairShopListActivity found = Robolectric.buildActivity(HairShopListActivity.class, result).setup().get();
		final HairshopListRecyclerAdapter adapter = (HairshopListRecyclerAdapter) ((PullToRefreshRecyclerViewEx)
				found.findViewById(R.id.pullToRefreshRecyclerViewEx)).getRecyclerView().getAdapter();
		// The result list fills asynchronously, so the test waits for a row before asserting that
		// there is exactly one.
		waitUntil(() -> adapter.getAdapterItemCount() > 0);
		assertEquals(1, adapter.getAdapterItemCount());
		assertEquals("木兰", ((TextView) found.findViewById(R.id.tvSearch)).getText().toString());
		found.findViewById(R.id.tvSearch).performClick();
		// Tapping the result list's search bar finishes it, which is how the user returns to the
		// search.
		assertTrue(found.isFinishing());

		// the next search shows the keyword in its history; tapping it searches again
		activity = start(searchIntent);
		ListView history = historyList(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnClearSearch).getVisibility());
		// The saved keyword is expected one position past the header views; with one header, row
		// is 2.
		int row = history.getHeaderViewsCount() + 1;
		assertEquals("木兰", ((SearchHistory) history.getItemAtPosition(row)).getName());
		// The click passes no view and uses the same number for position and id, which is enough
		// to reach the list's item-click listener.
		history.performItemClick(null, row, row);
		assertEquals("木兰", shadowOf(activity).getNextStartedActivity().getStringExtra(HairShopListActivity.TAG_SHOPNAME));

		// the clear button empties the history
		activity.findViewById(R.id.btnClearSearch).performClick();
		// After a clear the provider returns no entries, and a fresh start of the same intent
		// hides the clear button.
		assertEquals(0, SearchHistoryProvider.queryAll(app).size());
		assertEquals(View.GONE, start(searchIntent).findViewById(R.id.btnClearSearch).getVisibility());
	}

	@Test
	public void anEmptyKeywordAsksForOne() {
		SearchV2Activity activity = start(new Intent(app, SearchV2Activity.class));
		// An empty keyword starts no activity, so search returns null.
		assertNull(search(activity, ""));
		assertEquals("请输入要搜索的东西", ShadowToast.getTextOfLatestToast());
		// A rejected search writes nothing to the history.
		assertEquals(0, SearchHistoryProvider.queryAll(app).size());
	}

	@Test
	public void aDealSearchOpensTheDealList() {
		Intent intent = new Intent(app, SearchV2Activity.class);
		intent.putExtra("projectType", 0);
		// TAG_SEARCH_TYPE set to SEARCH_TYPE_PROMOTION preselects the deal radio button instead of
		// the shop one.
		intent.putExtra(SearchV2Activity.TAG_SEARCH_TYPE, SearchV2Activity.SEARCH_TYPE_PROMOTION);
		SearchV2Activity activity = start(intent);
		assertTrue(((RadioButton) activity.findViewById(R.id.rbPromotion)).isChecked());
		Intent result = search(activity, "烫发");
		assertEquals(GroupPurchaseActivity.class.getName(), result.getComponent().getClassName());
		// A deal search carries its keyword under GroupPurchaseActivity's TAG_SHOPNAME, not the
		// shop list's key.
		assertEquals("烫发", result.getStringExtra(GroupPurchaseActivity.TAG_SHOPNAME));
	}
}
