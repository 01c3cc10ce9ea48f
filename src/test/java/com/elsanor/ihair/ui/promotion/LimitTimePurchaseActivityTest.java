/*
 * Opens LimitTimePurchaseActivity with a bare Intent and checks that it shows its title. After the
 * main looper has run, its list still has no adapter, showing that the screen loaded nothing.
 */
package com.elsanor.ihair.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.ui.order.Screens;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshListViewEx;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LimitTimePurchaseActivityTest extends ServerTestBase {

	@After
	public void close() {
		Screens.closeAll();
	}

	@Test
	public void opensWithItsTitleAndAsksForNothing() {
		// nothing in the app starts it, and it reads no extra; its initData is empty
		LimitTimePurchaseActivity activity = Screens.open(LimitTimePurchaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), LimitTimePurchaseActivity.class));
		assertEquals("用户评论", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		PullToRefreshListViewEx list = (PullToRefreshListViewEx) activity.findViewById(R.id.ptrlAllCommentList);
		// Running the pending main-thread work first gives any deferred load the chance to set an
		// adapter before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, list.getListView().getAdapter());
	}
}
