/*
 * Opens PromotionHairShopActivity for deal 5, waits for the shop list to load from the stub
 * server, and reads the two shop names by binding holders by hand. Posting BespeakSuccess on the
 * shared bus then finishes the screen. This is why Screens must destroy it after the test, so it
 * stops receiving bus events.
 */
package com.elsanor.ihair.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.otto.model.BespeakSuccess;
import com.elsanor.ihair.ui.hairshop.HairshopListRecyclerAdapter;
import com.elsanor.ihair.ui.order.Screens;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.squareup.otto.extend.BusProvider;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PromotionHairShopActivityTest extends ServerTestBase {

	@After
	public void close() {
		Screens.closeAll();
	}

	@Test
	public void listsTheShopsWhereTheDealHoldsAndClosesOnABooking() {
		// nothing in the app starts it; its code reads "promotion_info_id" and "projectType"
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionHairShopActivity.class);
		intent.putExtra("promotion_info_id", 5L);
		// The promotion id is put as a long and the project type as an int.
		intent.putExtra("projectType", 2);
		PromotionHairShopActivity activity = Screens.open(PromotionHairShopActivity.class, intent);
		assertEquals("适用门店", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		final RecyclerView list = ((PullToRefreshRecyclerViewEx) activity.findViewById(R.id.pullToRefreshRecyclerViewEx)).getRecyclerView();
		final HairshopListRecyclerAdapter adapter = (HairshopListRecyclerAdapter) list.getAdapter();
		// Exactly two shops hold this deal, and waiting on the count keeps the binding below from
		// reading an empty adapter.
		waitUntil(() -> adapter.getAdapterItemCount() == 2);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			names.add(((TextView) holder.itemView.findViewById(R.id.tvName)).getText().toString());
		}
		assertEquals(Arrays.asList("剪影沙龙(岗顶店)", "青丝造型(体育中心店)"), names);

		// The screen subscribes to the bus, so a successful booking posted there closes it, as the
		// check right after the post shows.
		BusProvider.getInstance().post(new BespeakSuccess());
		assertTrue(activity.isFinishing());
	}
}
