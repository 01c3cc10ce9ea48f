/*
 * Implements this package's Cache on top of the http package's DiskBasedCache, which owns the
 * files and the lock. get and put copy the seven entry fields across one by one. A field added to
 * either Entry must be copied in both methods, or it is lost on the way.
 */
package com.elsanor.ihair.cache;

import java.io.File;

/**
 * Disk cache of the HTTP responses: the same files as com.elsanor.http.cache.DiskBasedCache,
 * which does the work; this class only hands its entries across.
 */
public class DiskBasedCache implements Cache {

    /**
     * Every call is forwarded here; this class keeps no state of its own and adds no locking.
     */
    private final com.elsanor.http.cache.DiskBasedCache diskCache;

    public DiskBasedCache(File rootDirectory) {
        diskCache = new com.elsanor.http.cache.DiskBasedCache(rootDirectory);
    }

    @Override
    public void initialize() {
        diskCache.initialize();
    }

    @Override
    public Entry get(String key) {
        com.elsanor.http.cache.Cache.Entry stored = diskCache.get(key);
        // Null from the delegate (no file, a file of another key, or a read error) stays null.
        if (stored == null) {
            return null;
        }
        Entry entry = new Entry();
        entry.data = stored.data;
        entry.etag = stored.etag;
        entry.serverDate = stored.serverDate;
        entry.ttl = stored.ttl;
        entry.softTtl = stored.softTtl;
        entry.responseHeaders = stored.responseHeaders;
        entry.version = stored.version;
        return entry;
    }

    @Override
    public void put(String key, Entry entry) {
        com.elsanor.http.cache.Cache.Entry stored = new com.elsanor.http.cache.Cache.Entry();
        stored.data = entry.data;
        stored.etag = entry.etag;
        stored.serverDate = entry.serverDate;
        stored.ttl = entry.ttl;
        stored.softTtl = entry.softTtl;
        stored.responseHeaders = entry.responseHeaders;
        stored.version = entry.version;
        diskCache.put(key, stored);
    }

    @Override
    public void invalidate(String key, boolean fullExpire) {
        // Forwarded as a whole rather than built from get and put here, so the read and the
        // rewrite stay under the delegate's single lock.
        diskCache.invalidate(key, fullExpire);
    }

    @Override
    public void remove(String key) {
        diskCache.remove(key);
    }

    @Override
    public void clear() {
        diskCache.clear();
    }
}
