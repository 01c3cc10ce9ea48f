/*
 * Stands in for com.handmark.pulltorefresh.library.PullToRefreshExpandableListView of the
 * Android-PullToRefresh fork the app was built with (no registry serves that fork).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** An ExpandableListView that refreshes when pulled at its top or bottom. */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list takes the XML attributes (indicator, divider...), but not the id, which stays
		// this view's.
		ExpandableListView lv = new ExpandableListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}
}
