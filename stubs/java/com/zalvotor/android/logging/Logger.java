/*
 * Stand-in for the maker's base library (com.zalvotor.android.logging), which no registry serves:
 * the logger that LoggerFactory hands out, writing to android.util.Log under its tag.
 */
package com.zalvotor.android.logging;

import android.util.Log;

public class Logger {

    private final String tag;
    private final boolean quiet;

    Logger(String tag, boolean quiet) {
        this.tag = tag;
        this.quiet = quiet;
    }

    public void error(String message) {
        if (!quiet) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public void info(String message) {
        if (!quiet) {
            Log.i(tag, String.valueOf(message));
        }
    }
}
