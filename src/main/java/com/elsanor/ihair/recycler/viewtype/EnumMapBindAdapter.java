/*
 * Keys binders by enum constant and uses the ordinal as the RecyclerView view type. The subclass
 * says which constant owns each position and turns an ordinal back into its constant. The item
 * count is the total over all binders, and a row's binder position comes from counting earlier
 * rows of the same constant.
 */
package com.elsanor.ihair.recycler.viewtype;

import java.util.HashMap;
import java.util.Map;

/**
 * DataBindAdapter whose view types are the constants of an enum: the view type is the constant's
 * ordinal, and each constant has at most one binder.
 */
public abstract class EnumMapBindAdapter<E extends Enum<E>> extends DataBindAdapter {

	/**
	 * put replaces an earlier binder for the same constant; a constant with no binder looks up as
	 * null.
	 */
	private Map<E, DataBinder> binderMap = new HashMap<E, DataBinder>();

	/**
	 * The sum of the item counts of all registered binders.
	 */
	@Override
	public int getItemCount() {
		int itemCount = 0;
		// Only registered binders count, so a constant with no binder contributes no rows.
		for (DataBinder binder : binderMap.values()) {
			itemCount += binder.getItemCount();
		}
		return itemCount;
	}

	@Override
	public int getItemViewType(int position) {
		// getEnumFromOrdinal must invert this mapping for getDataBinder(int) to find the right
		// binder.
		return getEnumFromPosition(position).ordinal();
	}

	@Override
	public DataBinder getDataBinder(int viewType) {
		return getDataBinder(getEnumFromOrdinal(viewType));
	}

	/**
	 * Counts the earlier positions that map to the same constant, e.g. with SAMPLE2, SAMPLE1,
	 * SAMPLE2 the third position is the second SAMPLE2 item, binder position 1.
	 */
	@Override
	public int getBinderPosition(int position) {
		E targetViewType = getEnumFromPosition(position);
		// Starts at -1 because the loop also counts the target position itself, so the first row
		// of a type gets 0.
		int binderPosition = -1;
		// Calls getEnumFromPosition position + 1 times, so the cost grows with the position of
		// each bound row.
		for (int i = 0; i <= position; i++) {
			if (targetViewType == getEnumFromPosition(i)) {
				binderPosition++;
			}
		}
		return binderPosition;
	}

	public DataBinder getDataBinder(E e) {
		return binderMap.get(e);
	}

	public void putBinder(E e, DataBinder binder) {
		binderMap.put(e, binder);
	}

	public abstract E getEnumFromPosition(int position);

	public abstract E getEnumFromOrdinal(int ordinal);
}
