/*
 * Stands in for com.handmark.pulltorefresh.extras.viewpager.VerticalViewPager of the
 * Android-PullToRefresh fork's extras the app was built with (no registry serves them). It is the
 * support library's ViewPager turned on its side: pages stack top to bottom and a vertical swipe
 * turns them.
 */
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager lays its pages out side by side and follows horizontal drags. Here every page is moved
 * back under the pager and down by its place (the page transformer), and the touch events are
 * handed to ViewPager with x and y swapped, so a vertical drag turns the pages.
 */
public class VerticalViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(true, new VerticalPageTransformer());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	private static class VerticalPageTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			page.setTranslationX(page.getWidth() * -position);
			page.setTranslationY(page.getHeight() * position);
		}
	}

	/** Swaps the event's x and y, scaled to this view's size. */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width == 0 || height == 0) {
			return ev;
		}
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;
		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(swapXY(ev));
		} finally {
			// The children get the event as it came.
			swapXY(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	/** The pager turns vertically, so an outer horizontal pager may always take a sideways swipe. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return false;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return super.canScrollHorizontally(direction);
	}
}
