/*
 * Tests the reviews screen and its two tabs: reviews written, and finished bookings still waiting
 * for one. Each tab is a radio button whose label gains a count once the data has loaded. The list
 * helper handles the two pull-to-refresh wrapper classes the tabs use. The row helper binds one
 * adapter position into a new holder, so texts and clicks can be checked without layout. The test
 * taps a review photo, a review title and an order row, and checks which screen each one starts.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.ui.chooser.ImageGeneralBrowseActivity;
import com.elsanor.ihair.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My reviews and my finished bookings waiting for one. */
public class UserCommentActivityTest extends ServerTestBase {

	private static RecyclerView list(UserCommentActivity activity, int id) {
		View view = activity.findViewById(id);
		// The tabs use two different pull-to-refresh classes that both expose getRecyclerView; the
		// instanceof check picks the matching cast.
		return view instanceof com.elsanor.ihair.view.PullToRefreshRecyclerViewEx
				? ((com.elsanor.ihair.view.PullToRefreshRecyclerViewEx) view).getRecyclerView()
				: ((com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx) view).getRecyclerView();
	}

	private static View row(RecyclerView list, int position) {
		// The holder is created with the item's own view type, so any kind of row at that position
		// can be bound.
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
		list.getAdapter().bindViewHolder(holder, position);
		return holder.itemView;
	}

	@Test
	public void showsMyReviewsAndTheOrdersWaitingForOne() {
		logIn(RuntimeEnvironment.getApplication());
		// as the user centre opens it
		final UserCommentActivity activity = Robolectric.buildActivity(UserCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCommentActivity.class)).setup().get();
		final RadioButton reviewed = (RadioButton) activity.findViewById(R.id.rbGroupPurchase);
		final RadioButton waiting = (RadioButton) activity.findViewById(R.id.rbUnComment);
		// Both labels gain their " (" count suffix only after loading, which is the signal that
		// both lists are filled.
		waitUntil(() -> reviewed.getText().toString().startsWith("已点评 (") && waiting.getText().toString().startsWith("未点评 ("));
		final RecyclerView reviews = list(activity, R.id.ptrrGroupPurchase);
		assertTrue(reviews.isShown());
		// On the reviews tab the label count equals the adapter's full item count.
		assertEquals("已点评 (" + reviews.getAdapter().getItemCount() + ")", reviewed.getText().toString());

		// a review with photos (the seeded one of 阿杰 has one): tapping a photo opens it
		View withPhoto = null;
		// The scan stops at the first row that has at least one photo; if no row has one,
		// withPhoto stays null and the click below fails the test.
		for (int i = 0; withPhoto == null && i < reviews.getAdapter().getItemCount(); i++) {
			ViewGroup photos = (ViewGroup) row(reviews, i).findViewById(R.id.layoutImageFitLayout);
			withPhoto = photos.getChildCount() > 0 ? photos.getChildAt(0) : null;
		}
		withPhoto.performClick();
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageGeneralBrowseActivity.class.getName(), browse.getComponent().getClassName());
		// The first photo of the row was tapped, so the browser must open at position 0.
		assertEquals(0, browse.getIntExtra("selected_position", -1));
		row(reviews, 0).findViewById(R.id.layoutTitle).performClick();
		assertEquals(DesignerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		waiting.performClick();
		RecyclerView orders = list(activity, R.id.ptrrUnComment);
		assertTrue(orders.isShown());
		assertFalse(reviews.isShown());
		// On the orders tab the label count is compared with getAdapterItemCount, not
		// getItemCount.
		int count = ((UserOrderRecyclerAdapter) orders.getAdapter()).getAdapterItemCount();
		assertEquals("未点评 (" + count + ")", waiting.getText().toString());
		assertEquals("已完成-点击评论", ((TextView) row(orders, 0).findViewById(R.id.tvOrderStatus)).getText().toString()
				+ ((TextView) row(orders, 0).findViewById(R.id.tvStatusDes)).getText());
		row(orders, 0).findViewById(R.id.layoutItem).performClick();
		// The order detail is checked on the application's shadow, not the activity's, because it
		// is started through the application context.
		assertEquals(UserOrderDetailActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
