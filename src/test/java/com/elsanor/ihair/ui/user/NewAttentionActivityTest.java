/*
 * Tests the new-followers screen end to end against the test server. The user's follow of barber
 * 11 is first cancelled through the API. The screen is then opened as its push link opens it, and
 * tapping the row's follow button must post exactly one attention-change event on the Otto bus,
 * show the success toast and finish the screen. The test instance is subscribed to the bus only
 * for the duration of the test. A second instance of the screen checks the new state, and the
 * finally block cancels the follow again so reruns start from the same state.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.DesignerAttentionChange;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class NewAttentionActivityTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by attentionChange; JUnit 4 builds a new test instance per method, so it starts empty
	 * and a single click must leave exactly one entry.
	 */
	private final List<DesignerAttentionChange> changes = new ArrayList<DesignerAttentionChange>();

	@Subscribe
	public void attentionChange(DesignerAttentionChange change) {
		changes.add(change);
	}

	@Test
	public void followingANewFollowerBackClosesTheList() {
		UserInfo user = logIn(app);
		// 阿豪 follows the ready account; it does not follow him back yet
		UserAttentionActivityTest.follow(app, user, 11, false);
		// Registering after the setup call means only events posted from here on, by the screen,
		// are collected.
		BusProvider.getInstance().register(this);
		try {
			// what the push link "gotoNewAttention" starts
			NewAttentionActivity activity = Robolectric.buildActivity(NewAttentionActivity.class,
					new Intent(app, NewAttentionActivity.class)).setup().get();
			final RecyclerView list = ((PullToRefreshRecyclerViewEx) activity.findViewById(R.id.ptrrNewAttention)).getRecyclerView();
			// The list loads asynchronously, so the test polls until the adapter can bind a row
			// with that name.
			waitUntil(() -> UserAttentionActivityTest.row(list, "阿豪") != null);
			TextView button = (TextView) UserAttentionActivityTest.row(list, "阿豪").findViewById(R.id.tvAttention);
			assertEquals("关注", button.getText().toString());

			button.performClick();
			waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
			// One event only: a count of two would mean the click notified subscribers twice.
			assertEquals(1, changes.size());
			assertTrue(activity.isFinishing());

			// the list shows him as followed now
			NewAttentionActivity again = Robolectric.buildActivity(NewAttentionActivity.class,
					new Intent(app, NewAttentionActivity.class)).setup().get();
			final RecyclerView list2 = ((PullToRefreshRecyclerViewEx) again.findViewById(R.id.ptrrNewAttention)).getRecyclerView();
			waitUntil(() -> UserAttentionActivityTest.row(list2, "阿豪") != null);
			View row = UserAttentionActivityTest.row(list2, "阿豪");
			assertEquals("已关注", ((TextView) row.findViewById(R.id.tvAttention)).getText().toString());
		} finally {
			// Unregistering in finally stops this instance from receiving events in later tests
			// even when an assertion has failed.
			BusProvider.getInstance().unregister(this);
			UserAttentionActivityTest.follow(app, user, 11, false);
		}
	}
}
