package com.squareup.otto.extend;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Allows access to a singleton {@link Bus}. While there is nothing preventing you from having
 * multiple Bus instances per application, this is usually not a very good practice.
 * However, if you  find  inconvenient having to pass your Bus to all your objects,
 * you can use this class for to provide a single reference to it.
 * The bus accepts events from any thread.
 *
 */
public final class BusProviderNoMainThread {
	/**
	 * ThreadEnforcer.ANY lets any thread post, register or unregister on this shared instance.
	 */
	private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

	public static Bus getInstance() {
		return BUS;
	}

	private BusProviderNoMainThread() {
		// No instances.
	}
}
