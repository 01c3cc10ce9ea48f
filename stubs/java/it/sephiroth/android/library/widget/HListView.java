/*
 * Stands in for it.sephiroth.android.library.widget.HListView (the horizontal list view library by
 * sephiroth, which no registry serves): a horizontal list that shows its adapter's views, with the
 * setAdapter the app calls.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays the adapter's item views out in one row, left to right, and scrolls them sideways. The row
 * is built again whenever the adapter reports a change.
 */
public class HListView extends HorizontalScrollView {

	private final LinearLayout mItems;
	private ListAdapter mAdapter;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.HORIZONTAL);
		addView(mItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		fillItems();
	}

	private void fillItems() {
		mItems.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Builds every item's view at once, with no view passed for reuse, unlike the
			// library's HListView, which lays out only visible items and recycles their views.
			mItems.addView(mAdapter.getView(i, null, mItems));
		}
	}
}
