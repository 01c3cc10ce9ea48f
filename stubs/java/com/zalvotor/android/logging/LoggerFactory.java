/*
 * Stand-in for the maker's base library (com.zalvotor.android.logging.LoggerFactory), which no
 * registry serves: gives the loggers the app writes its HTTP and general log lines to.
 */
package com.zalvotor.android.logging;

public class LoggerFactory {

    private static final String DEFAULT_TAG = "zalvotor";
    private static final String HTTP_TAG = "http";

    /**
     * The HTTP log. quiet = true silences it; the callers pass false.
     */
    public static Logger getHttpLog(boolean quiet) {
        return new Logger(HTTP_TAG, quiet);
    }

    public static Logger getLog() {
        return new Logger(DEFAULT_TAG, false);
    }

    public static Logger getLog(String tag) {
        return new Logger(tag, false);
    }
}
