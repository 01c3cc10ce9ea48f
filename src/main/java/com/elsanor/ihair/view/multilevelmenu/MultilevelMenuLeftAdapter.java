/*
 * ListView adapter for the parent column, building each row in code as a single-line TextView.
 * update and setSelectPosition change the highlighted row and refresh the list. getView compares
 * each position with selectPosition, so only that row gets the highlight colours.
 */
package com.elsanor.ihair.view.multilevelmenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Left column of the two-column menu: the parent items. The selected row is drawn white with
 * coloured text, the others on grey.
 */
public class MultilevelMenuLeftAdapter extends BaseAdapter {
	private static final int SELECTED_TEXT_COLOR = 0xffee6061;
	private static final int NORMAL_TEXT_COLOR = 0xff333333;
	private static final int SELECTED_BACKGROUND_COLOR = 0xffffffff;
	private static final int NORMAL_BACKGROUND_COLOR = 0xfff2f2f2;

	private Context context;
	private float density;
	private ArrayList<MultilevelMenuInfo> datas = new ArrayList<MultilevelMenuInfo>();
	/**
	 * Starts at 0, so the first row is highlighted by default; a position past the end of the list
	 * highlights none.
	 */
	private int selectPosition = 0;

	public MultilevelMenuLeftAdapter(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * A null list shows no rows.
	 */
	public void update(ArrayList<MultilevelMenuInfo> datas, int selectPosition) {
		// The list is stored as given, so changes made to it later show after the next refresh.
		this.datas = datas == null ? new ArrayList<MultilevelMenuInfo>() : datas;
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

	public void clear() {
		datas = new ArrayList<MultilevelMenuInfo>();
		// Resets the highlight to the first row, matching the field's initial value.
		selectPosition = 0;
		notifyDataSetChanged();
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MultilevelMenuInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName;
		// A row is created once and then reused by the ListView. Its fixed styling is set only
		// here, while the text and colours are set on every call.
		if (convertView == null) {
			tvName = new TextView(context);
			int paddingHorizontal = (int) (15 * density + 0.5F);
			tvName.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
			tvName.setGravity(Gravity.CENTER_VERTICAL);
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tvName.setSingleLine(true);
			// AbsListView.LayoutParams are used because the row's parent is the list. 45 dip at
			// density 2.0 gives (int)(90 + 0.5) = 90 px.
			tvName.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5F)));
			convertView = tvName;
		} else {
			tvName = (TextView) convertView;
		}
		tvName.setText(getItem(position).getName());
		// Both colours are set in each branch, so a reused row never keeps an old highlight.
		if (position == selectPosition) {
			tvName.setTextColor(SELECTED_TEXT_COLOR);
			tvName.setBackgroundColor(SELECTED_BACKGROUND_COLOR);
		} else {
			tvName.setTextColor(NORMAL_TEXT_COLOR);
			tvName.setBackgroundColor(NORMAL_BACKGROUND_COLOR);
		}
		return convertView;
	}
}
