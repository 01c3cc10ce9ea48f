/*
 * Subclasses Otto's Bus only to change where post delivers; the constructor passes the enforcer
 * straight through.
 */
package com.squareup.otto.extend;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * A {@link Bus} that delivers every post on the main thread: a post from another thread is
 * handed to the main looper and delivered from there, a post on the main thread is delivered at
 * once. Register and unregister still follow the given ThreadEnforcer.
 *
 */
public class MainThreadBus extends Bus {

	public MainThreadBus(ThreadEnforcer enforcer) {
		super(enforcer);
	}

	@Override
	public void post(final Object event) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.post(event);
		} else {
			// Off the main thread, a new Handler queues the post on the main looper, so the caller
			// returns before any subscriber runs.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// The qualified super is required here: plain super would mean Runnable's
					// parent, not Bus.
					MainThreadBus.super.post(event);
				}
			});
		}
	}

}
