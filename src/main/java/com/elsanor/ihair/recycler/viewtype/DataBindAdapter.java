/*
 * Splits a RecyclerView's view types among DataBinders. getItemViewType decides which binder owns
 * a row, onCreateViewHolder asks that binder for a holder, and onBindViewHolder turns the adapter
 * position into the binder's own index before binding. Subclasses supply the type-to-binder map
 * and the position mapping.
 */
package com.elsanor.ihair.recycler.viewtype;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter that hands each view type to its own DataBinder. Subclasses map a view type
 * to a binder and an adapter position to the position inside that binder.
 */
public abstract class DataBindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is the value getItemViewType returned for some row, so it must map to a
		// registered binder.
		return getDataBinder(viewType).newViewHolder(parent);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Converted first because a binder indexes only its own items, not the adapter's rows.
		int binderPosition = getBinderPosition(position);
		// Uses the holder's own view type instead of recomputing it from the position. The raw
		// DataBinder type makes this call unchecked, hence the suppressed warning.
		getDataBinder(viewHolder.getItemViewType()).bindViewHolder(viewHolder, binderPosition);
	}

	/**
	 * The binder registered for the view type.
	 */
	public abstract DataBinder getDataBinder(int viewType);

	/**
	 * The position inside the binder of the item at the adapter position.
	 */
	public abstract int getBinderPosition(int position);
}
