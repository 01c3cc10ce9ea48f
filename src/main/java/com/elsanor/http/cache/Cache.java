package com.elsanor.http.cache;

import java.util.Collections;
import java.util.Map;

/**
 * An interface for a cache keyed by strings with byte array blob values.
 */
public interface Cache {

	public static class Entry {

		/** The HTTP response data. */
		public byte[] data;

		/** How many time the data will be updated. */
		public int version;

		/** HTTP response headers. */
		public Map<String, String> responseHeaders = Collections.emptyMap();

		/** Date of this response as reported by the server. */
		public long serverDate;

		/** TTL for this record. */
		public long ttl;

		/** Soft TTL for this record. */
		public long softTtl;

		/** ETag for cache coherence. */
		public String etag;

		/**
		 * True once ttl, an absolute time in epoch milliseconds, is earlier than the current
		 * clock.
		 */
		public boolean isExpired() {
			return this.ttl < System.currentTimeMillis();
		}

		/**
		 * Compares softTtl with the current time in epoch milliseconds; it can be true before
		 * isExpired is.
		 */
		public boolean refreshNeeded() {
			return this.softTtl < System.currentTimeMillis();
		}
	}

	/** Initializes the cache. */
	public void initialize();

	/** Retrieves an entry from the cache. */
	public Entry get(String key);

	/** Adds or replaces an entry to the cache. */
	public void put(String key, Entry entry);

	/** Removes an entry from the cache. */
	public void remove(String key);

	/** Invalidates an entry in the cache. */
	public void invalidate(String key, boolean fullExpire);

	/** Clears the cache. */
	public void clear();

}
