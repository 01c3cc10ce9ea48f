package com.elsanor.ihair.user.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.umeng.socialize.ShareAction;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.user.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A hair-record page shares to WeChat; WeChat answers through WXEntryActivity, and a sent share is recorded. */
public class WXEntryActivityTest extends ServerTestBase {

	@After
	public void tearDown() {
		// ShareAction's outcome is set through a static call, so the error outcome is restored
		// after each test.
		ShareAction.setOutcome(ShareAction.OUTCOME_ERROR);
	}

	/** WeChat comes back to the app with its answer (BaseResp.toBundle). */
	private static boolean weChatAnswers(Application app, int errCode) {
		Intent answer = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", errCode);
		// Returns whether WXEntryActivity has already finished once setup is done with the given
		// errcode.
		return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing();
	}

	private static void share(WebViewActivity page, String platformType) {
		WebView webView = (WebView) page.findViewById(R.id.webview);
		// The arguments after "::" are percent-encoded and separated by ":". The platform type is
		// appended as the last argument.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"cutorder://?shareWithTitle:content:redirectUrl:imageUrl:platformType::/%E6%88%91%E7%9A%84%E5%8F%91%E5%9E%8B:/%E5%89%AA%E5%BE%97%E4%B8%8D%E9%94%99:/http%3A%2F%2Fexample.com:/:/"
						+ platformType);
	}

	@Test
	public void aSentShareOfMyRecordIsRecorded() {
		Application app = RuntimeEnvironment.getApplication();
		logIn(app);
		Activity records = Robolectric.buildActivity(Activity.class).setup().get();
		WebViewActivity.startRecordUrl(records, 2);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
		final int before = server.sharedRecords(2);
		// From here on, a share through ShareAction takes the WeChat outcome.
		ShareAction.setOutcome(ShareAction.OUTCOME_WECHAT);

		share(page, "2");
		// -2 is WeChat's user-cancel code. The main looper is idled so that any posted work runs
		// before the count is checked unchanged.
		assertTrue(weChatAnswers(app, -2));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(before, server.sharedRecords(2));

		share(page, "1");
		// 0 is WeChat's success code. The count rises asynchronously, so the check waits for
		// before + 1.
		assertTrue(weChatAnswers(app, 0));
		waitUntil(() -> server.sharedRecords(2) == before + 1);
	}
}
