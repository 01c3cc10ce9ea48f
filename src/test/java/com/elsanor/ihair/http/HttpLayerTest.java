/*
 * Checks the HTTP layer against the stub server. Signed requests return cities through a Handler
 * message, and a shop page comes back as a list with paging data. A wrong sign key or an
 * unreachable root URL ends in onFailure. An expired token is refreshed and the request retried,
 * while an unknown token yields a fixed code. Each test starts a request, waits on a field its
 * listener fills, then asserts what was recorded.
 */
package com.elsanor.ihair.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class HttpLayerTest extends ServerTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Records what a request's listener was told. */
	static class Answer<T> extends HttpListener<T> {
		/**
		 * Kept on failure too, so a test can read the server's code after onFailure.
		 */
		ResponseGenericityResult<T> result;
		HttpException failure;
		/**
		 * Set last in both callbacks; waitUntil polls it, so the other fields are already filled
		 * once it reads true.
		 */
		boolean done;

		@Override
		public void onSuccess(T data, ResponseGenericityResult<T> result) {
			this.result = result;
			done = true;
		}

		@Override
		public void onFailure(HttpException e, ResponseGenericityResult<T> result) {
			this.failure = e;
			this.result = result;
			done = true;
		}
	}

	@Test
	public void theSignIsAcceptedAndTheDataIsReadAsAListOrAsAPage() {
		final Message[] city = new Message[1];
		CityTask.getCity(context, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the looper recycles the original
				// after handleMessage returns.
				city[0] = Message.obtain(msg);
			}
		});
		waitUntil(() -> city[0] != null);
		assertEquals(1094, city[0].what);
		ResponseResult cities = (ResponseResult) city[0].obj;
		assertEquals(0, cities.code);
		assertTrue(((List<?>) cities.data).size() > 0);

		Answer<Object> shops = new Answer<Object>();
		ShopTask.getShopPage(context, 23.13, 113.27, 0, 0, 0, 0, null, 1, 2, shops, null).startRequest();
		waitUntil(() -> shops.done);
		assertEquals(0, shops.result.code);
		// Exactly two rows, while the totals exceed two rows and one page, so the list and the
		// page info are both parsed.
		assertEquals(2, ((List<?>) shops.result.data).size());
		assertTrue(shops.result.page.getTotalSize() > 2);
		assertTrue(shops.result.page.getTotalPage() > 1);
	}

	@Test
	public void aWrongSignIsRefused() {
		// A wrong static key makes the stub server refuse the sign: the listener gets onFailure
		// and a non-zero code.
		AppApplication.requestSignKey = "not-the-key";
		Answer<Object> shops = new Answer<Object>();
		ShopTask.getShopPage(context, 0, 0, 0, 0, 0, 0, null, 1, 2, shops, null).startRequest();
		waitUntil(() -> shops.done);
		assertNotNull(shops.failure);
		assertNotEquals(0, shops.result.code);
	}

	@Test
	public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() {
		UserInfo user = logIn(context);
		// Makes the stub server treat the token from logIn as expired, so the next request has to
		// refresh it.
		server.expireTokens();

		Answer<UserInfo> info = new Answer<UserInfo>();
		UserTask.getUserInfo(context, user.getUserid(), user.getToken(), info).startRequest();
		waitUntil(() -> info.done);
		assertEquals(0, info.result.code);
		assertEquals(user.getUserid(), info.result.data.getUserid());
		// The stored user now holds a token that differs from the login one, so the refreshed
		// token was saved.
		assertNotEquals(user.getToken(), new UserPreferences(context).getUser().getToken());
	}

	@Test
	public void anUnknownTokenReachesTheReloginCode() {
		Answer<UserInfo> info = new Answer<UserInfo>();
		UserTask.getUserInfo(context, 1, "no-such-token", info).startRequest();
		waitUntil(() -> info.done);
		assertEquals(30, info.result.code);
	}

	@Test
	public void aFailedConnectionReachesOnFailure() {
		// Nothing is expected to listen on port 1 of the loopback address, so the connection fails
		// before any answer.
		AppApplication.requestRootUrl = "http://127.0.0.1:1/";
		Answer<Object> shops = new Answer<Object>();
		ShopTask.getShopPage(context, 0, 0, 0, 0, 0, 0, null, 1, 2, shops, null).startRequest();
		waitUntil(() -> shops.done);
		assertNotNull(shops.failure);
	}
}
