/*
 * Stand-in for Umeng update's com.umeng.update.UmengUpdateAgent (no registry serves the Umeng
 * update SDK, and its service cannot be reached here). update() asks stubs/server, at the
 * address the app uses (the "ihair.server" property, else the app's server_root string), for the
 * newest version (update/newest.do) and compares its code with the app's own versionCode. It
 * answers later on the main thread, to the listener set at that time, as the SDK does: 0 with
 * the newer version, 1 when there is none, 3 when the server can't be reached. With auto-popup
 * on it shows a newer version itself.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {

	private static final int STATUS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;
	private static final int STATUS_TIME_OUT = 3;

	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		// Stored but never read: update() here asks on any network and never answers 2 (no wifi),
		// unlike the SDK, which by default checks only on Wi-Fi.
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(final Context context) {
		final boolean autoPopup = updateAutoPopup;
		final String root = serverRoot(context);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status;
				UpdateResponse response = null;
				try {
					JSONObject newest = new JSONObject(get(root + "/update/newest.do"));
					int own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					if (newest.getInt("versionCode") > own) {
						status = STATUS_UPDATE;
						response = new UpdateResponse();
						response.version = newest.getString("version");
						response.updateLog = newest.getString("updateLog");
					} else {
						status = STATUS_NO_UPDATE;
					}
				} catch (Exception e) {
					status = STATUS_TIME_OUT;
				}
				final int answer = status;
				final UpdateResponse updateInfo = response;
				handler.post(new Runnable() {
					@Override
					public void run() {
						UmengUpdateListener listener = updateListener;
						if (listener != null) {
							listener.onUpdateReturned(answer, updateInfo);
						}
						if (autoPopup && answer == STATUS_UPDATE) {
							showUpdateDialog(context, updateInfo);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Shows the newer version and its log.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		// Only a dismiss button here, while the SDK's dialog also offers to download the new
		// version.
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + updateInfo.version)
				.setMessage(updateInfo.updateLog)
				.setNegativeButton("以后再说", null)
				.show();
	}

	private static String serverRoot(Context context) {
		String root = System.getProperty("ihair.server");
		if (root == null || root.length() == 0) {
			root = context.getString(context.getResources().getIdentifier("server_root", "string", context.getPackageName()));
		}
		return root;
	}

	private static String get(String address) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
