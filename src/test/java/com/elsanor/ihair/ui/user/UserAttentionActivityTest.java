/*
 * Tests the followed-barbers list against the test server and holds two helpers that other screen
 * tests in the package reuse. follow calls UserTask directly and blocks until its handler gets a
 * message, so a test can set up or undo a follow without the UI. row binds adapter items into new
 * view holders to find a barber's row by name without depending on laid-out views. The first test
 * follows barber 9, opens the list, checks the row and undoes the follow in finally. The second
 * test checks that without a login the screen asks for the login screen.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserAttentionActivityTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Follows (or unfollows) a barber through UserTask, as the designer page does. */
	static void follow(Context context, UserInfo user, long barberId, boolean on) {
		// A one-element array lets the anonymous handler pass the reply back out; any non-null
		// message object ends the wait, whether the request succeeded or failed.
		final Object[] answer = new Object[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = msg.obj;
			}
		};
		if (on) {
			UserTask.userAttentionAdd(context, handler, user.getUserid(), user.getToken(), barberId, 2);
		} else {
			UserTask.userAttentionCancel(context, handler, user.getUserid(), user.getToken(), barberId, 2);
		}
		waitUntil(() -> answer[0] != null);
	}

	/** The row of the named barber, bound as the list binds it, or null. */
	static View row(RecyclerView list, String name) {
		RecyclerView.Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Only view type 0 is bound as a barber row; items of any other type are skipped.
			if (adapter.getItemViewType(i) != 0) {
				continue;
			}
			// A new holder is created and bound for each item, so the returned view is detached
			// from the list and shows the adapter's data, not what is on screen; the first
			// matching name wins.
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
			adapter.bindViewHolder(holder, i);
			if (name.equals(((TextView) holder.itemView.findViewById(R.id.tvName)).getText().toString())) {
				return holder.itemView;
			}
		}
		return null;
	}

	private UserAttentionActivity start() {
		// what the push link "gotoAttentionBarberList" starts
		return Robolectric.buildActivity(UserAttentionActivity.class, new Intent(app, UserAttentionActivity.class)).setup().get();
	}

	@Test
	public void listsTheBarbersIFollow() {
		UserInfo user = logIn(app);
		follow(app, user, 9, true);
		try {
			UserAttentionActivity activity = start();
			final RecyclerView list = ((PullToRefreshRecyclerViewEx) activity.findViewById(R.id.ptrrAttention)).getRecyclerView();
			// The list loads asynchronously; polling row avoids asserting before the data has
			// arrived.
			waitUntil(() -> row(list, "大伟") != null);
			View row = row(list, "大伟");
			assertEquals("已关注", ((TextView) row.findViewById(R.id.tvAttention)).getText().toString());
			assertEquals("所属机构:剪影沙龙(岗顶店)", ((TextView) row.findViewById(R.id.tvShopName)).getText().toString());
			assertEquals("我的关注", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		} finally {
			// Undone in finally, so a failed assertion does not leave barber 9 followed for other
			// tests.
			follow(app, user, 9, false);
		}
	}

	@Test
	public void loggedOutItAsksForTheLogin() {
		UserAttentionActivity activity = start();
		// The request for the login screen comes after setup, so the test polls for it.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Only the presence of extras is checked, not their contents.
		assertNotNull(login.getExtras());
	}
}
