package com.squareup.otto.extend;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Allows access to a singleton {@link Bus}. While there is nothing preventing you from having
 * multiple Bus instances per application, this is usually not a very good practice.
 * However, if you  find  inconvenient having to pass your Bus to all your objects,
 * you can use this class for to provide a single reference to it.
 *
 * For a Bus without ThreadEnforcer use {@link BusProviderNoMainThread}
 *
 */
public final class BusProvider {
	/**
	 * Created once at class load; every caller shares this bus, and it is constructed with
	 * ThreadEnforcer.MAIN, which restricts use to the main thread.
	 */
	private static final Bus BUS = new MainThreadBus(ThreadEnforcer.MAIN);

	public static Bus getInstance() {
		return BUS;
	}

	private BusProvider() {
		// No instances.
	}
}
