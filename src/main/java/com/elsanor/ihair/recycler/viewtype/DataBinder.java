/*
 * Base for one view type's binder: it builds holders, binds its own items by their local index,
 * reports how many it has, and passes change notices up to the owning adapter.
 */
package com.elsanor.ihair.recycler.viewtype;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Creates and binds the views of one view type of a DataBindAdapter.
 */
public abstract class DataBinder<T extends RecyclerView.ViewHolder> {

	/**
	 * The adapter that shows this binder's rows; it receives every change notice.
	 */
	private DataBindAdapter dataBindAdapter;

	public DataBinder(DataBindAdapter dataBindAdapter) {
		this.dataBindAdapter = dataBindAdapter;
	}

	public abstract T newViewHolder(ViewGroup parent);

	/**
	 * position is the item's place among this binder's own items.
	 */
	public abstract void bindViewHolder(T holder, int position);

	public abstract int getItemCount();

	/**
	 * Redraws the whole adapter, since a change in this binder's count moves the other binders'
	 * rows too.
	 */
	public final void notifyDataSetChanged() {
		// There is no per-row notice here, so any change reloads every row of every binder.
		dataBindAdapter.notifyDataSetChanged();
	}
}
