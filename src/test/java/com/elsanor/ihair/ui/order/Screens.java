/*
 * Starts activities through Robolectric's full setup and keeps each controller. closeAll can then
 * pause, stop and destroy them in that order and empty the list for the next test.
 */
package com.elsanor.ihair.ui.order;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The screens a test starts, destroyed after it so that none stays subscribed to the app-wide event bus. */
public class Screens {

	/**
	 * The list is static, so it outlives a single test, and closeAll must run after every test or
	 * the controllers pile up.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	public static void closeAll() {
		for (ActivityController<?> controller : started) {
			controller.pause().stop().destroy();
		}
		started.clear();
	}
}
