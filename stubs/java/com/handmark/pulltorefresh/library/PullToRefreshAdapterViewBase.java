/*
 * Stands in for com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase of the
 * Android-PullToRefresh fork the app was built with (no registry serves that fork): the common
 * base of its list and grid views, which tells when the list shows its first or last items whole.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Adapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		final T view = getRefreshableView();
		final Adapter adapter = view.getAdapter();
		if (null == adapter || adapter.isEmpty() || view.getChildCount() == 0) {
			return true;
		}
		if (view.getFirstVisiblePosition() == 0) {
			// Grids with columns (the staggered one too) may start their children lower in one
			// column than in another: the first item is whole only when no child starts above
			// the padding.
			int highestTop = Integer.MAX_VALUE;
			for (int i = 0; i < view.getChildCount(); i++) {
				highestTop = Math.min(highestTop, view.getChildAt(i).getTop());
			}
			return highestTop >= view.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		final T view = getRefreshableView();
		final Adapter adapter = view.getAdapter();
		if (null == adapter || adapter.isEmpty() || view.getChildCount() == 0) {
			return true;
		}
		final int lastItemPosition = adapter.getCount() - 1;
		final int lastVisiblePosition = view.getLastVisiblePosition();
		if (lastVisiblePosition >= lastItemPosition) {
			int lowestBottom = Integer.MIN_VALUE;
			for (int i = 0; i < view.getChildCount(); i++) {
				lowestBottom = Math.max(lowestBottom, view.getChildAt(i).getBottom());
			}
			return lowestBottom <= view.getHeight() - view.getPaddingBottom();
		}
		return false;
	}
}
