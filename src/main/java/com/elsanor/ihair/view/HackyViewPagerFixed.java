/*
 * A ViewPager whose paging can be switched off with setLocked. While locked, both touch methods
 * return false, so nothing pages and events are left to the children. Touch interception also
 * survives the IllegalArgumentException the pager may throw.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable photos. A locked pager ignores swipes, and the IllegalArgumentException
 * that ViewPager can throw on multi-touch while a child zooms is caught.
 */
public class HackyViewPagerFixed extends ViewPager {

	/**
	 * Starts false in both constructors, so the pager pages until setLocked(true).
	 */
	private boolean isLocked;

	public HackyViewPagerFixed(Context context) {
		super(context);
		isLocked = false;
	}

	public HackyViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
		isLocked = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isLocked) {
			try {
				// An IllegalArgumentException is logged and treated as not intercepting, which
				// leaves the gesture with the child.
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isLocked) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
}
