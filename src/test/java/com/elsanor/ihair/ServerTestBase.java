/*
 * Base for Robolectric tests that make real HTTP calls to an in-process stub server, started at
 * most once per JVM. Before each test, Otto's singleton bus is emptied by reflection and a
 * lifecycle callback starts recording every activity created. At teardown the recorded screens
 * have their SMS countdowns stopped and the main looper is drained. logIn, delivered and waitUntil
 * are shared helpers; waitUntil is how tests wait for answers that arrive on worker threads.
 */
package com.elsanor.ihair;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.os.Parcel;

import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.view.SmsButton;
import com.squareup.otto.Bus;
import com.squareup.otto.extend.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import stubs.server.StubServer;

/**
 * Starts stubs/server once on a free port of 127.0.0.1 and points AppApplication's setting at it
 * before the application of each test is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	/**
	 * Static, so every test class in the JVM shares one server; nothing here ever stops it.
	 */
	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		// Port 0 lets StubServer choose a free port, and the null check stops later test classes
		// from starting a second server.
		if (server == null) {
			server = StubServer.start(0);
		}
		// Set outside the null check, so every test class sets the property again with the one
		// live port.
		System.setProperty(AppApplication.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
	}

	/** Each test starts with an empty bus: the app's singleton bus outlives the screens of earlier tests. */
	@Before
	public void emptyTheBus() throws Exception {
		Bus bus = BusProvider.getInstance();
		// Clears Otto's private handler and producer maps and its dispatch queue by name; if a
		// name differs in the Otto in use, getDeclaredField throws and every test fails in setup.
		for (String name : new String[] {"handlersByType", "producersByType", "eventsToDispatch"}) {
			Field field = Bus.class.getDeclaredField(name);
			field.setAccessible(true);
			Object value = field.get(bus);
			// The dispatch queue is held in a ThreadLocal, so only this test thread's queue is
			// emptied; the other two fields are maps.
			if (value instanceof ThreadLocal) {
				((Collection<?>) ((ThreadLocal<?>) value).get()).clear();
			} else {
				((Map<?, ?>) value).clear();
			}
		}
	}

	/**
	 * Filled by the lifecycle callback below and read only at teardown to reach each screen's
	 * views.
	 */
	private final ArrayList<Activity> screens = new ArrayList<Activity>();

	@Before
	public void trackScreens() {
		// Registered on each test's own application before the test body runs, so every activity
		// Robolectric builds is caught at creation.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				screens.add(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * Answers still on their way land in the test that asked for them, not in the next one; an SMS
	 * button's countdown thread would tick on into later tests.
	 */
	@After
	public void letAnswersLand() throws Exception {
		// Stops the countdown executors first, so they post no new ticks while the loop below
		// drains the looper.
		for (Activity screen : screens) {
			stopCountDowns(screen.getWindow().getDecorView());
		}
		// Ten rounds of idle plus a 30 ms sleep give answers still in flight about 300 ms to post
		// back and be handled before the next test starts.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	/**
	 * Walks the view tree depth first; an SmsButton is not descended into, and its executor is
	 * shut down only when the field is non-null, since it stays null while no countdown has
	 * started.
	 */
	private static void stopCountDowns(View view) throws Exception {
		if (view instanceof SmsButton) {
			Field executor = SmsButton.class.getDeclaredField("scheduledExecutorService");
			executor.setAccessible(true);
			if (executor.get(view) != null) {
				((ExecutorService) executor.get(view)).shutdownNow();
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				stopCountDowns(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Logs the seed data's ready account in through UserTask and stores it as the login screen does. */
	public static UserInfo logIn(Context context) {
		// A one-slot array so the anonymous listener can write into it; it ends up holding either
		// the UserInfo or the HttpException.
		final Object[] user = new Object[1];
		UserTask.login(context, "13800138000", "ihair123", "", "udid", new HttpListener<UserInfo>() {
			@Override
			public void onSuccess(UserInfo data, ResponseGenericityResult<UserInfo> result) {
				user[0] = data;
			}

			@Override
			public void onFailure(HttpException e, ResponseGenericityResult<UserInfo> result) {
				user[0] = e;
			}
		}).startRequest();
		// Both callbacks fill the slot, so the wait also ends on failure; a stored exception then
		// makes the cast below throw, and the test errors.
		waitUntil(() -> user[0] != null);
		UserInfo info = (UserInfo) user[0];
		// Stored so that later requests and screens in the test find a logged-in user in
		// UserPreferences.
		new UserPreferences(context).saveUser(info);
		return info;
	}

	/** The Intent as the system hands it to the started screen: a parcelled copy. */
	public static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds to 0 after writing; without it createFromParcel would start reading at the end
		// of the data.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Runs the main looper until the condition holds: the HTTP calls answer on other threads. */
	public static void waitUntil(Callable<Boolean> condition) {
		// A deadline 15000 ms from now. Each round idles the main looper to deliver posted
		// answers, checks the condition, then sleeps 20 ms so worker threads can progress.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Any exception from the condition or the sleep becomes an AssertionError, so callers
			// need no throws clause.
			throw new AssertionError(e);
		}
		// Reached only when the deadline passes before the condition holds.
		fail("condition not reached in time");
	}
}
