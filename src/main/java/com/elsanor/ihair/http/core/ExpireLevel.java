/*
 * Cache expiry levels, each holding a time limit that its comments give in seconds: 300 is 5
 * minutes, 21600 is 6 hours, 86400 is 24 hours, and 0 means no caching.
 */
package com.elsanor.ihair.http.core;

public enum ExpireLevel {

    /**
     * 缓存-超时
     */
    CACHE_TIMEOUT_LITTLE(300),
    /**
     * 缓存-超时(单位s)
     */
    CACHE_TIMEOUT_SHORT(21600),
    /**
     * 缓存-超时(单位s)
     */
    CACHE_TIMEOUT_LONG(86400),
    /**
     * 缓存-无
     */
    CACHE_NO(0);

    private int timeLimit;

    private ExpireLevel(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public int value() {
        return this.timeLimit;
    }
}
