/*
 * Defines a keyed cache of byte-array entries with get, put, initialize, invalidate, remove and
 * clear operations. Each entry's ttl and softTtl are compared with the current time in
 * milliseconds, so they act as absolute deadlines.
 */
package com.elsanor.ihair.cache;

import java.util.Collections;
import java.util.Map;

public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    void initialize();

    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clear();

     class Entry {
        public byte[] data;

        public String etag;

        public long serverDate;

        public long ttl;

        public long softTtl;

        public Map<String, String> responseHeaders = Collections.emptyMap();

        public int version;


        /**
         * True once the hard deadline has passed; for example, ttl 1000 checked at time 1001 gives
         * true, and checked at time 1000 gives false.
         */
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        /**
         * Same test against softTtl, so an entry can need a refresh while it is not yet expired.
         */
        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }

}
