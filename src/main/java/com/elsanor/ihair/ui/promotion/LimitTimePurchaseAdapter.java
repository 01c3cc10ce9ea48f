/*
 * Shows time-limited promotions through IndexAdapter's rows, keeping its own list that it passes
 * to update once and then only appends to. New pages land in that same list, followed by a full
 * redraw.
 */
package com.elsanor.ihair.ui.promotion;

import android.content.Context;

import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.ui.navigation.IndexAdapter;

import java.util.ArrayList;

/**
 * List of time-limited promotions: IndexAdapter's promotion rows, one item_promotion row each, as
 * on the home tab. A tap opens the promotion page.
 */
public class LimitTimePurchaseAdapter extends IndexAdapter {
	/**
	 * The list given to update in the constructor; addList grows it in place.
	 */
	private ArrayList<Object> datas = new ArrayList<Object>();

	public LimitTimePurchaseAdapter(Context context) {
		super(context);
		// Passes the list once here; later pages are added to the same list instead of calling
		// update again.
		update(datas);
	}

	/**
	 * Appends a page of promotions after the rows already shown; a null page adds nothing.
	 */
	public void addList(ArrayList<PromotionInfo> list) {
		if (list != null) {
			datas.addAll(list);
		}
		// Notifies even when list is null, which redraws the rows unchanged.
		notifyDataSetChanged();
	}
}
