/*
 * Stands in for com.handmark.pulltorefresh.library.PullToRefreshGridView of the
 * Android-PullToRefresh fork the app was built with (no registry serves that fork).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView that refreshes when pulled at its top or bottom. */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// The grid takes the XML attributes (columns, spacing...), but not the id, which stays
		// this view's.
		GridView gv = new GridView(context, attrs);
		gv.setId(android.R.id.list);
		return gv;
	}
}
