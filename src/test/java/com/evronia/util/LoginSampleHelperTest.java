package com.evronia.util;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.mobileim.YWAPI;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The chat login MainActivity runs at start, against the OpenIM stand-in. */
public class LoginSampleHelperTest extends ServerTestBase {

	@Test
	public void theStartLogsTheChatInForALoggedInUserOnly() {
		LoginSampleHelper.getInstance().tryToLogoutIM();
		waitUntil(() -> YWAPI.getIMKitInstance().getLoginAccountList().isEmpty());
		Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		waitUntil(() -> true);
		assertTrue(YWAPI.getIMKitInstance().getLoginAccountList().isEmpty());

		final UserInfo user = logIn(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		// The chat login is asynchronous, so the test waits until the helper reports this id as
		// the current login.
		waitUntil(() -> LoginSampleHelper.getInstance().isCurrentUserLogin("USER_" + user.getUserid()));
	}
}
