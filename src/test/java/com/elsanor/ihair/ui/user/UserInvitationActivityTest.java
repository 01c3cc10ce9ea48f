/*
 * Tests UserInvitationActivity against the test server. It covers loading the user's invite code,
 * and copying, texting and sharing it. It also covers opening the redeem screen with the amount
 * passed in. A lapsed token leaves the screen on its empty layout, where the code-based actions
 * are refused until a refresh with a valid token loads the code. Screens opens each activity and
 * closeAll runs after every test.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.order.Screens;
import com.elsanor.ihair.user.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UserInvitationActivityTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		Screens.closeAll();
	}

	/** The Intent the user centre's invite row builds (UserInvitationActivity.startMe(ctx, 15.0)). */
	private UserInvitationActivity open() {
		Intent intent = new Intent(app, UserInvitationActivity.class);
		// The caller's amount goes in under "tagAmount". The redeem Intent at the end of the first
		// test carries it on under "tag_amount".
		intent.putExtra("tagAmount", 15.0);
		return Screens.open(UserInvitationActivity.class, intent);
	}

	private static String text(UserInvitationActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void myCodeIsShownCopiedSharedAndSentBySms() {
		logIn(app);
		final UserInvitationActivity activity = open();
		// The wait ends only when the seeded code for the logged-in account appears, not just any
		// text.
		waitUntil(() -> text(activity, R.id.tvCode).equals("IH8K2Q"));
		assertTrue(text(activity, R.id.tvRule).startsWith("1. 把你的邀请码或邀请链接分享给好友。"));
		assertEquals(View.GONE, activity.findViewById(R.id.layoutEmpty).getVisibility());

		activity.findViewById(R.id.tvCode).performClick();
		assertEquals("优惠码已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// Tapping the code both shows a toast and puts the exact code text on the system
		// clipboard.
		assertEquals("IH8K2Q", clipboard.getText().toString());

		activity.findViewById(R.id.btnSmsCode).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		// The SMS body embeds the code twice: in the sentence and as the code parameter of the
		// share link built on AppApplication.requestWebUrl.
		assertEquals("我在用一款美发预约应用，我的邀请码是 IH8K2Q，点这里看看：" + AppApplication.requestWebUrl
				+ "user_invite/share.do?code=IH8K2Q", sms.getStringExtra("sms_body"));

		// the share board offers WeChat and its Moments
		activity.findViewById(R.id.btnShare).performClick();
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		// The share board is an AlertDialog list with two entries. The first entry's toString is
		// "WEIXIN".
		ListView items = board.getListView();
		assertEquals(2, items.getAdapter().getCount());
		assertEquals("WEIXIN", items.getAdapter().getItem(0).toString());

		activity.findViewById(R.id.btnCode).performClick();
		Intent redeem = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserInvitationCodeActivity.class.getName(), redeem.getComponent().getClassName());
		// A delta of 0.001 compares the double amount forwarded from the 15.0 given in open().
		assertEquals(15.0, redeem.getDoubleExtra("tag_amount", 0), 0.001);
	}

	@Test
	public void withoutACodeSharingIsRefusedUntilARetryGetsIt() {
		UserInfo user = logIn(app);
		// Overwriting the stored token makes the code request fail. The screen then shows
		// layoutEmpty with the expired-login message and starts LoginActivity.
		new UserPreferences(app).putString("token", "lapsed");
		final UserInvitationActivity activity = open();
		waitUntil(() -> activity.findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE);
		assertEquals("登录已失效，请重新登录", ((TextView) activity.findViewById(R.id.layoutEmpty).findViewById(R.id.tvMessage)).getText().toString());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btnShare).performClick();
		assertEquals("获取优惠码失败，请重新进入该页面", ShadowToast.getTextOfLatestToast());
		// Clearing toasts between the two clicks makes the second assertion check the SMS button's
		// own toast, not the share button's.
		ShadowToast.reset();
		activity.findViewById(R.id.btnSmsCode).performClick();
		assertEquals("获取优惠码失败，请重新进入该页面", ShadowToast.getTextOfLatestToast());

		// Only once the real token is restored does the refresh button inside layoutEmpty load the
		// code and switch back to layoutContent.
		new UserPreferences(app).putString("token", user.getToken());
		activity.findViewById(R.id.layoutEmpty).findViewById(R.id.btnRefresh).performClick();
		waitUntil(() -> text(activity, R.id.tvCode).equals("IH8K2Q"));
		assertEquals(View.GONE, activity.findViewById(R.id.layoutEmpty).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutContent).getVisibility());
	}
}
