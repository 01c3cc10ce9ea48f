/*
 * Stands in for com.handmark.pulltorefresh.extras.viewpager.PagerAdapter, the adapter of the
 * vertical pager in the Android-PullToRefresh fork's extras the app was built with (no registry
 * serves them). The vertical pager here is built on the support library's ViewPager, so its
 * adapter is the support PagerAdapter under this name.
 */
package com.handmark.pulltorefresh.extras.viewpager;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
