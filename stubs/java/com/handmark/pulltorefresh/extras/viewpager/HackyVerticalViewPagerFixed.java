/*
 * Stands in for com.handmark.pulltorefresh.extras.viewpager.HackyVerticalViewPagerFixed of the
 * Android-PullToRefresh fork's extras the app was built with (no registry serves them): the
 * vertical pager for zoomable pictures (PhotoView).
 */
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager can throw "pointerIndex out of range" from onInterceptTouchEvent when a zoomable child
 * takes a two-finger gesture; such an event is then left to the child.
 */
public class HackyVerticalViewPagerFixed extends VerticalViewPager {

	public HackyVerticalViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
