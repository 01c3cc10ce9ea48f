package com.elsanor.ihair.ui.promotion;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshListViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LimitTimePurchaseActivityTest extends ServerTestBase {

	@Test
	public void opensWithItsTitleAndAsksForNothing() {
		// nothing in the app starts it, and it reads no extra; its initData is empty
		LimitTimePurchaseActivity activity = Robolectric.buildActivity(LimitTimePurchaseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LimitTimePurchaseActivity.class)).setup().get();
		assertEquals("用户评论", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		PullToRefreshListViewEx list = (PullToRefreshListViewEx) activity.findViewById(R.id.ptrlAllCommentList);
		waitUntil(() -> true);
		assertEquals(null, list.getListView().getAdapter());
	}
}
