/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.IYWLoginService (no registry serves the Alibaba OpenIM SDK). An
 * interface in the SDK; a class here, as the stand-in is its only maker. It plays the sign-in
 * service: login signs the account in (kept lower-case, as the SDK keeps account ids) and logout
 * signs it out, each reporting onSuccess to the IWxCallback given, on the main thread.
 */
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public class IYWLoginService {

	private final List<String> loginAccounts;
	private final Handler handler = new Handler(Looper.getMainLooper());

	IYWLoginService(List<String> loginAccounts) {
		this.loginAccounts = loginAccounts;
	}

	public void login(YWLoginParam param, final IWxCallback callback) {
		final String account = param.getUserId().toLowerCase();
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (loginAccounts) {
					loginAccounts.clear();
					loginAccounts.add(account);
				}
				callback.onSuccess();
			}
		});
	}

	public void logout(final IWxCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (loginAccounts) {
					loginAccounts.clear();
				}
				callback.onSuccess();
			}
		});
	}
}
