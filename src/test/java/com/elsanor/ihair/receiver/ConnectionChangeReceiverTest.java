/*
 * Sends the connectivity broadcast through Robolectric and reads the latest toast to see whether
 * the receiver warned. A warning is expected only with no active network while the top task
 * belongs to this app's package. inFront fakes the task list. broadcast resets the toasts, sends
 * the broadcast and idles the main looper so the receiver runs before the toast is read.
 */
package com.elsanor.ihair.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elsanor.ihair.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The system's connectivity broadcast reaches the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

	private Application app;
	private ConnectivityManager connectivity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The task on top of the screen, as ActivityManager reports it. */
	private void inFront(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Only the package of the top component varies; the class name stays fixed at
		// MainActivity.
		task.topActivity = new ComponentName(packageName, MainActivity.class.getName());
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private String broadcast() {
		// Reset first, so a null result means this broadcast raised no toast, not that an older
		// one was cleared.
		ShadowToast.reset();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling delivers the broadcast and any toast it shows before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void losingTheNetworkWarnsWhileTheAppIsInFront() {
		inFront(app.getPackageName());
		// A null active network stands for no connection at all.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("网络已断开，将显示缓存的数据", broadcast());
	}

	@Test
	public void noWarningWhenConnectedOrInTheBackground() {
		inFront(app.getPackageName());
		// A connected Wi-Fi network, so the receiver should stay silent even though the app is in
		// front.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertNull(broadcast());

		// Another package is on top, so there is no warning even without a network.
		inFront("com.android.launcher");
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertNull(broadcast());
	}
}
