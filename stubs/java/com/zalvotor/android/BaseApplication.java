/*
 * Stand-in for the maker's base library (com.zalvotor.android.BaseApplication), which no registry
 * serves: the base Application that keeps its instance for code that has no Context of its own.
 */
package com.zalvotor.android;

import android.app.Application;

public class BaseApplication extends Application {

    private static BaseApplication application;

    /**
     * The running application, set in onCreate.
     */
    public static BaseApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
