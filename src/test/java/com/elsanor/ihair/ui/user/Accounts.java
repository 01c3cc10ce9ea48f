/*
 * Creates and logs in accounts on the stub server through the same UserTask calls the app uses.
 * logInNew runs the full registration: it asks for an SMS code and reads the codeToken from the
 * reply. It then takes the code the stub server recorded for that mobile, registers, and stores
 * the user as logged in. Both paths wait until a callback has filled a one-element array.
 */
package com.elsanor.ihair.ui.user;

import static com.elsanor.ihair.ServerTestBase.waitUntil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Random;

import stubs.server.StubServer;

/** Fresh accounts on stubs/server, made through UserTask as the register screen makes them. */
public class Accounts {

	private static final Random RANDOM = new Random();

	/** A mobile number nobody has registered yet. */
	public static String freshMobile() {
		// The number is 137 followed by eight zero-padded digits from 0 to 99999999, so a draw of
		// 12345 gives 13700012345.
		return "137" + String.format(Locale.US, "%08d", RANDOM.nextInt(100000000));
	}

	/** Registers a fresh mobile with the password, stores it as logged in and returns it. */
	public static UserInfo logInNew(Context context, StubServer server, String password) throws Exception {
		final String mobile = freshMobile();
		// A one-element array lets the anonymous Handler, which runs on the main looper, hand the
		// reply back to this method.
		final ResponseResult[] sms = new ResponseResult[1];
		UserTask.registerCode(context, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sms[0] = (ResponseResult) msg.obj;
			}
		}, mobile);
		waitUntil(() -> sms[0] != null);
		// The reply's data object carries the codeToken that the register call must send back
		// together with the code.
		String codeToken = new JSONObject(sms[0].json).getJSONObject("data").getString("codeToken");
		UserInfo user = login(context, true, mobile, password, server.lastSmsCode(mobile), codeToken);
		// The reply is completed with the mobile and password before saving, so UserPreferences
		// also holds the credentials.
		user.setUsername(mobile);
		user.setPassWord(password);
		new UserPreferences(context).saveUser(user);
		return user;
	}

	/** Logs in through UserTask: the account, or null when the server refuses. */
	public static UserInfo logIn(Context context, String mobile, String password) {
		return login(context, false, mobile, password, null, null);
	}

	private static UserInfo login(Context context, boolean register, String mobile, String password, String code, String codeToken) {
		// Holds either the UserInfo or the HttpException, so any non-null value means one of the
		// callbacks has run.
		final Object[] answer = new Object[1];
		HttpListener<UserInfo> listener = new HttpListener<UserInfo>() {
			@Override
			public void onSuccess(UserInfo data, ResponseGenericityResult<UserInfo> result) {
				answer[0] = data;
			}

			@Override
			public void onFailure(HttpException e, ResponseGenericityResult<UserInfo> result) {
				answer[0] = e;
			}
		};
		if (register) {
			// Registration also logs the user in, since its reply is the new user. Both calls pass
			// the empty string and "udid" in the same places.
			UserTask.register(context, mobile, password, code, codeToken, "", "udid", listener).startRequest();
		} else {
			UserTask.login(context, mobile, password, "", "udid", listener).startRequest();
		}
		waitUntil(() -> answer[0] != null);
		// A failure comes back as null, and the exception is not passed on.
		return answer[0] instanceof UserInfo ? (UserInfo) answer[0] : null;
	}
}
