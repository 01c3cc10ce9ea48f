/*
 * Stands in for com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView2 of the
 * Android-PullToRefresh fork the app was built with (no registry serves that fork): the served
 * Etsy StaggeredGridView (com.etsy.android.grid 1.0.5) wrapped for pull to refresh, with the
 * setColumnCount(int, boolean) that the app calls on it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.StaggeredGridView;

/** A staggered grid that refreshes when pulled at its top or bottom. */
public class PullToRefreshStaggeredGridView2 extends PullToRefreshAdapterViewBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		// The grid takes the XML attributes (column counts, item margin...), but not the id, which
		// stays this view's.
		InternalStaggeredGridView gv = new InternalStaggeredGridView(context, attrs);
		gv.setId(android.R.id.list);
		return gv;
	}

	/** The wrapped grid, typed so that its setColumnCount(int, boolean) can be called. */
	@Override
	public InternalStaggeredGridView getRefreshableView() {
		return (InternalStaggeredGridView) super.getRefreshableView();
	}

	public static class InternalStaggeredGridView extends StaggeredGridView {

		public InternalStaggeredGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Sets the number of columns in both orientations and lays the grid out again; with
		 * resetToTop the grid also scrolls back to its first item.
		 */
		public void setColumnCount(int columnCount, boolean resetToTop) {
			setColumnCount(columnCount);
			if (resetToTop) {
				resetToTop();
			}
		}
	}
}
