package com.elsanor.ihair.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.chooser.ImageChooserActivity;
import com.elsanor.ihair.ui.hairshop.CommentListActivity;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.ui.hairshop.HairShopDetailDesignerActivity;
import com.elsanor.ihair.ui.hairshop.HairShopMapActivity;
import com.elsanor.ihair.ui.order.OrderSubmitActivity;
import com.elsanor.ihair.ui.user.LoginActivity;
import com.elsanor.ihair.ui.user.UserVouchersActivity;
import com.elsanor.ihair.user.R;
import com.zalvotor.android.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Signed web pages from stubs/server, and the page's cutorder:// links back into the app. */
public class WebViewActivityTest extends ServerTestBase {

	private Application app;
	/** The screen the user opens the page from. */
	private Activity caller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A bare Activity only gives the static starters a context whose started intents
		// Robolectric records.
		caller = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Opens the screen with the intent the caller started. */
	private WebViewActivity open() {
		// The caller's next started intent is consumed, so each starter call must be followed by
		// exactly one open().
		Intent intent = shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.webview);
	}

	/** The page follows a link: what the WebView asks its client. */
	private static boolean follow(Activity activity, String url) {
		WebView webView = webView(activity);
		// true means the client handled the link itself; false lets the WebView load it.
		return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	private static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 fails before the body is read.
		assertEquals(200, connection.getResponseCode());
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads 4096-byte chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	/** The query's sign is the MD5 of the other pairs, sorted, and the sign key. */
	private static Map<String, String> checkSigned(String url) {
		// The TreeMap keeps keys sorted, so the signed string is built in key order; values stay
		// percent-encoded because getEncodedQuery is used.
		Map<String, String> params = new TreeMap<String, String>();
		for (String pair : Uri.parse(url).getEncodedQuery().split("&")) {
			// Each pair is split at its first '=', so every pair must contain one.
			params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		StringBuilder input = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Every pair except sign goes in; for b=2&a=1&sign=x the input is "a=1&b=2&" followed
			// by key= and requestSignKey.
			if (!entry.getKey().equals("sign")) {
				input.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
		}
		input.append("key=").append(AppApplication.requestSignKey);
		// The MD5 is compared in lower case against the sign pair.
		assertEquals(MD5Util.getMD5(input.toString()).toLowerCase(), params.get("sign"));
		return params;
	}

	@Test
	public void signedPagesAreServed() throws Exception {
		UserInfo user = logIn(app);
		WebViewActivity.startMallUrl(caller);
		WebViewActivity mall = open();
		String url = shadowOf(webView(mall)).getLastLoadedUrl();
		// The URL is passed as the assert message, so a failure prints it.
		assertTrue(url, url.startsWith(AppApplication.requestWebUrl + "user/mall/index.do?"));
		Map<String, String> params = checkSigned(url);
		assertEquals(user.getToken(), params.get("token"));
		// The logged-in user's id, 1, is part of the signed query.
		assertEquals("1", params.get("userid"));
		assertTrue(fetch(url).contains("小美，你的积分："));

		// A card of my hair records.
		WebViewActivity.startRecordUrl(caller, 1);
		url = shadowOf(webView(open())).getLastLoadedUrl();
		assertEquals("1", checkSigned(url).get("hairLogId"));
		assertTrue(fetch(url).contains("发型师备注：发尾偏干"));

		// The vouchers screen's rule link: the title comes from the caller, the page from the server.
		WebViewActivity.startMe(caller, AppApplication.requestRootDomain + "/doc/coupon_rule.html", "抵金券规则");
		WebViewActivity doc = open();
		assertEquals("抵金券规则", ((TextView) doc.findViewById(R.id.tvTitle)).getText().toString());
		url = shadowOf(webView(doc)).getLastLoadedUrl();
		checkSigned(url);
		assertTrue(fetch(url).contains("每笔订单限用一张"));
	}

	@Test
	public void pageLinksOpenTheirScreens() throws Exception {
		logIn(app);
		WebViewActivity.startPromotionUrl(caller, 2, 0);
		WebViewActivity page = open();

		// The deal page's own buy link.
		Matcher buy = Pattern.compile("href=\"(cutorder://[^\"]+)\"").matcher(fetch(shadowOf(webView(page)).getLastLoadedUrl()));
		// The buy link is taken from the HTML the server serves, so the route tested is the one
		// the page really contains.
		assertTrue(buy.find());
		// true means the app handled the link itself and started its own screen instead of loading
		// it.
		assertTrue(follow(page, buy.group(1)));
		Intent intent = started(page);
		assertEquals(OrderSubmitActivity.class.getName(), intent.getComponent().getClassName());
		// The order screen receives promotion 2, the first argument of startPromotionUrl.
		assertEquals(2, intent.getLongExtra("promotion_info_id", 0));

		// In the routes shown, the method name and its colon-separated parameter names come after
		// "?", then "::" and the values, each written as "/value" and joined by ":"; here 3
		// becomes the shop id.
		follow(page, "cutorder://?gotoShopDetailWithId::/3");
		intent = started(page);
		assertEquals(HairShopDetailDesignerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getLongExtra(HairShopDetailDesignerActivity.TAG_HAIR_SHOP_ID, 0));

		// With the two values 6 and 1, the first, 6, becomes the designer id.
		follow(page, "cutorder://?gotoBarberDetailWithId:type::/6:/1");
		assertEquals(6, started(page).getLongExtra(DesignerActivity.TAG_DESIGNER_ID, 0));

		follow(page, "cutorder://?gotoBarberCommentWithId::/6");
		intent = started(page);
		assertEquals(CommentListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(6, intent.getLongExtra("designer_id", 0));
		// The default given here is true, so the assertion passes only if the route explicitly
		// sets isFromHairShop to false.
		assertFalse(intent.getBooleanExtra("isFromHairShop", true));

		follow(page, "cutorder://?gotoShopCommentWithId::/3");
		intent = started(page);
		assertEquals(3, intent.getLongExtra("hairshop_id", 0));
		// Here the default is false, so the shop route must explicitly set isFromHairShop to true.
		assertTrue(intent.getBooleanExtra("isFromHairShop", false));

		// The values arrive percent-encoded and the title extra comes out decoded; the first value
		// maps to fromLng and the second to fromLat.
		follow(page, "cutorder://?gotoMapWithLongitude:latitude:name:address::/113.32:/23.13:/%E9%9D%92%E4%B8%9D:/%E4%BD%93%E8%82%B2%E4%B8%AD%E5%BF%83");
		intent = started(page);
		assertEquals(HairShopMapActivity.class.getName(), intent.getComponent().getClassName());
		// A delta of 1e-9 allows for floating-point parsing.
		assertEquals(23.13, intent.getDoubleExtra("fromLat", 0), 1e-9);
		assertEquals(113.32, intent.getDoubleExtra("fromLng", 0), 1e-9);
		assertEquals("青丝", intent.getStringExtra("title"));

		// A tel: link becomes ACTION_DIAL with the same URI, which opens the dialer without
		// placing a call.
		follow(page, "tel:02088886666");
		intent = started(page);
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:02088886666", intent.getDataString());

		follow(page, "cutorder://?gotoVoucher");
		assertEquals(UserVouchersActivity.class.getName(), started(page).getComponent().getClassName());

		follow(page, "cutorder://?gotoBuyDetailWithId::/4");
		// The buy-detail route opens another web page whose URL ends with this promotion's id and
		// scope=0.
		assertTrue(started(page).getStringExtra(WebViewActivity.TAG_WEBVIEW_URL).endsWith("?promotionId=4&scope=0"));

		// An ordinary link stays in the page.
		assertFalse(follow(page, AppApplication.requestRootDomain + "/doc/refund_help.html"));
		assertTrue(shadowOf(webView(page)).getLastLoadedUrl().endsWith("/doc/refund_help.html"));
	}

	@Test
	public void refreshTokenLinkStoresTheNewTokenAndReloads() {
		UserInfo user = logIn(app);
		WebViewActivity.startMallUrl(caller);
		WebViewActivity page = open();
		final UserPreferences preferences = new UserPreferences(app);

		follow(page, "cutorder://?gotoRefreshToken");
		// The refresh is asynchronous; the wait ends when the stored token differs from the one
		// the login gave.
		waitUntil(() -> !user.getToken().equals(preferences.getUser().getToken()));
		String token = preferences.getUser().getToken();
		assertEquals("重新刷新token", ShadowToast.getTextOfLatestToast());
		// The page is reloaded with the new token inside a freshly signed query.
		assertEquals(token, checkSigned(shadowOf(webView(page)).getLastLoadedUrl()).get("token"));

		// A refresh token the server no longer knows: log in again.
		preferences.putString(UserPreferences.REFRESH_TOKEN, "gone");
		// With a refresh token the server rejects, the same link ends by starting LoginActivity
		// for result with request code 10000.
		follow(page, "cutorder://?gotoRefreshToken");
		waitUntil(() -> shadowOf(page).peekNextStartedActivityForResult().requestCode == 10000);
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void loginLinkReloadsThePageOnReturn() {
		WebViewActivity.startMallUrl(caller);
		WebViewActivity page = open();

		// The login route carries a code and a percent-encoded message and starts LoginActivity
		// for result.
		follow(page, "cutorder://?gotoLoginWithCode:message::/30:/%E8%AF%B7%E7%99%BB%E5%BD%95");
		ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Logged in meanwhile; back on the page it loads again, now with the token.
		UserInfo user = logIn(app);
		// Even a cancelled result reloads the page, and the reload picks up the token stored by
		// the login just before.
		shadowOf(page).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertEquals(user.getToken(), checkSigned(shadowOf(webView(page)).getLastLoadedUrl()).get("token"));
	}

	@Test
	public void uploadImageLinkHandsTheUploadedPathToThePage() throws Exception {
		logIn(app);
		WebViewActivity.startMallUrl(caller);
		final WebViewActivity page = open();

		// The argument "front" is kept and later handed back to the page's JavaScript with the
		// uploaded URL.
		follow(page, "cutorder://?uploadImageWithArgument::/front");
		ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(ImageChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
		// The chooser is started with request code 10001 and a limit of one picture.
		assertEquals(10001, chooser.requestCode);
		assertEquals(1, chooser.intent.getIntExtra("ImageselectLimit", 0));

		File picture = File.createTempFile("pick", ".png");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		out.close();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(picture.getAbsolutePath());
		// The chooser's result is given as RESULT_OK with one file path in selectImageList.
		shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectImageList", picked));
		// The upload is asynchronous; the wait ends when a javascript: URL has been loaded.
		waitUntil(() -> shadowOf(webView(page)).getLastLoadedUrl().startsWith("javascript:"));
		// The call passes the server's upload URL for the file, on any port and with a numeric
		// name, together with the original argument.
		assertTrue(shadowOf(webView(page)).getLastLoadedUrl(), shadowOf(webView(page)).getLastLoadedUrl()
				.matches("javascript:callJsMethodUploadImage\\('http://127\\.0\\.0\\.1:\\d+/upload/\\d+\\.png','front'\\)"));
	}
}
