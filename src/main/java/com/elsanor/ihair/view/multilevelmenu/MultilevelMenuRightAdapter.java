/*
 * ListView adapter for the child column, or for the only column of a one-level menu. update
 * replaces the items and the selection together. getView builds single-line white rows in code and
 * colours only the text of the row at selectPosition.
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
 * The single list of the one-column menu, or the child items of the two-column menu. The
 * selected row has coloured text; -1 selects none.
 */
public class MultilevelMenuRightAdapter extends BaseAdapter {
	private static final int SELECTED_TEXT_COLOR = 0xffee6061;
	private static final int NORMAL_TEXT_COLOR = 0xff333333;

	private Context context;
	private float density;
	private ArrayList<MultilevelMenuInfo> datas = new ArrayList<MultilevelMenuInfo>();
	/**
	 * -1 matches no position, so a new or cleared adapter highlights nothing.
	 */
	private int selectPosition = -1;

	public MultilevelMenuRightAdapter(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * A null list, such as a parent without children, shows no rows.
	 */
	public void update(int selectPosition, ArrayList<MultilevelMenuInfo> datas) {
		this.selectPosition = selectPosition;
		// A parent whose childs list is null shows an empty column.
		this.datas = datas == null ? new ArrayList<MultilevelMenuInfo>() : datas;
		notifyDataSetChanged();
	}

	public void clear() {
		datas = new ArrayList<MultilevelMenuInfo>();
		selectPosition = -1;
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
		// The position doubles as the id, as in the left adapter.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName;
		if (convertView == null) {
			tvName = new TextView(context);
			int paddingHorizontal = (int) (15 * density + 0.5F);
			tvName.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
			tvName.setGravity(Gravity.CENTER_VERTICAL);
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tvName.setSingleLine(true);
			// Every row shares this background, so it is set only when the row is created.
			tvName.setBackgroundColor(0xffffffff);
			tvName.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5F)));
			convertView = tvName;
		} else {
			tvName = (TextView) convertView;
		}
		tvName.setText(getItem(position).getName());
		// Set on every call, so a reused row drops an old highlight.
		tvName.setTextColor(position == selectPosition ? SELECTED_TEXT_COLOR : NORMAL_TEXT_COLOR);
		return convertView;
	}
}
