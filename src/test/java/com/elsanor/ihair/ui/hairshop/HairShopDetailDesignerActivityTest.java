/*
 * Opens HairShopDetailDesignerActivity for shop 1, checks its header, its designer and assistant
 * rows and its price popup, then taps each link and reads the Intent it starts. A second test
 * covers a closed shop and an unknown id. Rows come from the ListView's wrapped adapter and are
 * built fresh with getView, so positions leave out the list's header views.
 */
package com.elsanor.ihair.ui.hairshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.ui.chooser.ImageGeneralBrowseActivity;
import com.elsanor.ihair.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HairShopDetailDesignerActivityTest extends ServerTestBase {

	/** The Intent a row of the shop list builds. */
	private static HairShopDetailDesignerActivity start(long shopId) {
		// projectType 0 is the value the shop list's rows put in this Intent, as the list's own
		// tapping test asserts.
		Intent intent = HairShopDetailDesignerActivity.getIntent(RuntimeEnvironment.getApplication(), shopId);
		intent.putExtra("projectType", 0);
		return Robolectric.buildActivity(HairShopDetailDesignerActivity.class, intent).setup().get();
	}

	private static TextView text(View root, int id) {
		return (TextView) root.findViewById(id);
	}

	@Test
	public void showsTheShopItsPricesAndItsPeopleAndLeadsOn() {
		HairShopDetailDesignerActivity activity = start(1);
		final ListView listview = (ListView) activity.findViewById(R.id.listview);
		final BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) listview.getAdapter()).getWrappedAdapter();
		// The wrapped adapter stays empty until the shop has loaded, so the header fields checked
		// next are filled by then.
		waitUntil(() -> adapter.getCount() > 0);

		assertEquals("青丝造型(体育中心店)", text(activity.getWindow().getDecorView(), R.id.tvShopName).getText().toString());
		assertEquals("天河路 101 号 2 楼", text(activity.getWindow().getDecorView(), R.id.tvAddress).getText().toString());
		// The photo count reads 3, the same number of image URLs the photo tap passes on below.
		assertEquals("3", text(activity.getWindow().getDecorView(), R.id.tvHairShopPhotos).getText().toString());
		assertTrue(text(activity.getWindow().getDecorView(), R.id.tvCommentNum).getText().toString().endsWith("位顾客评价"));
		// Progress above 0 means a nonzero score reached the RatingBar.
		assertTrue(((RatingBar) activity.findViewById(R.id.rbComment)).getProgress() > 0);
		// designers one row each, then the assistants in one row, then the intro
		List<String> designers = new ArrayList<String>();
		// Only EmployeeInfo rows are collected, which skips the assistants' row and the intro.
		// Three designers are expected, and the first is designer 1 of DesignerActivityTest.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof com.elsanor.ihair.model.EmployeeInfo) {
				designers.add(text(adapter.getView(i, null, listview), R.id.tvName).getText().toString().trim());
			}
		}
		assertEquals(3, designers.size());
		assertTrue(designers.get(0).startsWith("阿杰"));
		ViewGroup assistants = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof HairShopDetailAdapter.ShampooerArray) {
				// The ShampooerArray row holds hlvShampooer, whose first child is the group of
				// assistant cells, two here; the last such row found is the one kept.
				assistants = (ViewGroup) ((ViewGroup) adapter.getView(i, null, listview).findViewById(R.id.hlvShampooer)).getChildAt(0);
			}
		}
		assertEquals(2, assistants.getChildCount());
		assertEquals("小林", text(assistants.getChildAt(0), R.id.tvName).getText().toString());

		// the price list
		activity.findViewById(R.id.ivHairShopPrice).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("青丝造型(体育中心店)", text(pop.getContentView(), R.id.tvHairShopName).getText().toString());
		ListView prices = (ListView) pop.getContentView().findViewById(R.id.lvPrice);
		// The popup lists 6 prices, and the first prints the full-width ￥, unlike the ¥ on the
		// designer screen.
		assertEquals(6, prices.getAdapter().getCount());
		View first = prices.getAdapter().getView(0, null, prices);
		assertEquals("洗剪吹", text(first, R.id.tvTitle).getText().toString());
		assertEquals("￥58起", text(first, R.id.tvOrigPrice).getText().toString());
		// btnSure only closes the popup.
		pop.getContentView().findViewById(R.id.btnSure).performClick();
		assertTrue(!pop.isShowing());

		// photos, phone, map, comments, a designer
		activity.findViewById(R.id.tvHairShopPhotos).performClick();
		Intent photos = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageGeneralBrowseActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(3, photos.getStringArrayListExtra("selectImageList").size());

		activity.findViewById(R.id.ivTelephone).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		// The phone icon calls directly with ACTION_CALL and a tel: URI instead of opening the
		// dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-38000001", call.getDataString());

		activity.findViewById(R.id.tvAddress).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(HairShopMapActivity.class.getName(), map.getComponent().getClassName());
		// The map receives the shop's latitude under fromLat along with its address; the map test
		// starts from this same Intent.
		assertEquals(23.137, map.getDoubleExtra("fromLat", 0), 1e-9);
		assertEquals("天河路 101 号 2 楼", map.getStringExtra("address"));

		activity.findViewById(R.id.layoutComment).performClick();
		Intent comments = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(1, comments.getLongExtra("hairshop_id", 0));
		// The comment list gets the shop id with isFromHairShop set to true.
		assertTrue(comments.getBooleanExtra("isFromHairShop", false));

		// Position 2 is a designer row for designer id 1. Assistants open the same
		// DesignerActivity under TAG_DESIGNER_ID with their own id, 4 for the first.
		adapter.getView(2, null, listview).findViewById(R.id.layoutItem).performClick();
		Intent designer = shadowOf(activity).getNextStartedActivity();
		assertEquals(DesignerActivity.class.getName(), designer.getComponent().getClassName());
		assertEquals(1, designer.getLongExtra(DesignerActivity.TAG_DESIGNER_ID, 0));
		assistants.getChildAt(0).findViewById(R.id.layoutItem).performClick();
		assertEquals(4, shadowOf(activity).getNextStartedActivity().getLongExtra(DesignerActivity.TAG_DESIGNER_ID, 0));
	}

	/**
	 * Shop 5 is closed, so the price icon is GONE and ivStatus shows. For 9999, taps on the
	 * address and phone before any answer start nothing, and the server's not-found toast comes
	 * after.
	 */
	@Test
	public void aClosedShopHasNoPriceListAndAnUnknownShopShowsTheServersMessage() {
		HairShopDetailDesignerActivity closed = start(5);
		waitUntil(() -> text(closed.getWindow().getDecorView(), R.id.tvShopName).getText().length() > 0);
		assertEquals(View.GONE, closed.findViewById(R.id.ivHairShopPrice).getVisibility());
		assertEquals(View.VISIBLE, closed.findViewById(R.id.ivStatus).getVisibility());

		HairShopDetailDesignerActivity unknown = start(9999);
		// taps before the answer do nothing
		unknown.findViewById(R.id.tvAddress).performClick();
		unknown.findViewById(R.id.ivTelephone).performClick();
		assertNull(shadowOf(unknown).getNextStartedActivity());
		waitUntil(() -> "门店不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
