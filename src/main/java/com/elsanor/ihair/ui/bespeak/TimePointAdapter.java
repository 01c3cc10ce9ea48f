/*
 * Adapts a list of HairTimePoint slots to time cells and tracks one selected index. Callers append
 * slots with addList, mark a choice with setSelectPosition, and read back its time string with
 * getTimePoint, while getView colors each cell by slot status and by whether it is the selected
 * one.
 */
package com.elsanor.ihair.ui.bespeak;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsanor.ihair.model.HairTimePoint;
import com.elsanor.ihair.user.R;

import java.util.ArrayList;
import java.util.List;

public class TimePointAdapter extends BaseAdapter {

	private List<HairTimePoint> datas = new ArrayList<HairTimePoint>();

	/**
	 * -1 means nothing is selected; getTimePoint then returns an empty string instead of reading
	 * an item.
	 */
	private int selectPosition = -1;

	private LayoutInflater inflater;

	private String appointDate;

	private TimePointListener timePointListener;

	public interface TimePointListener {
		public void timeSelect(String appointDate,int position,HairTimePoint info);
	}

	public TimePointAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the date and the listener together, so a listener is always paired with the date it
	 * was set for.
	 */
	public void setTimePointListener(String appointDate,TimePointListener listener){
		this.appointDate = appointDate;
		this.timePointListener = listener;
	}

	/**
	 * Only stores the index; the highlight changes on screen once the list redraws, for example
	 * after notifyDataSetChanged.
	 */
	public void setSelectPosition(int position) {
		this.selectPosition = position;
	}

	public String getTimePoint(){
		return selectPosition < 0 ? "" : getItem(selectPosition).getTimePoint();
	}

	public int getSelectPosition(){
		return this.selectPosition;
	}

	public void addList(List<HairTimePoint> list){
		if(datas == null){
			datas = new ArrayList<HairTimePoint>();
		}
		// New slots are appended after the existing ones, then the list is told to redraw.
		datas.addAll(datas.size(), list);
		notifyDataSetChanged();
	}

	public void clear(){
		// Empties the list without calling notifyDataSetChanged and leaves selectPosition
		// unchanged.
		datas.clear();
	}

	public int getCount() {
		return datas.size();
	}

	public HairTimePoint getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
						ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_time_point, null);
			holder.layoutItem = convertView.findViewById(R.id.layoutItem);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		HairTimePoint data = datas.get(position);
		// Text color is reset on every bind because recycled cells may still carry the white text
		// of a previously selected slot.
		holder.tvTime.setTextColor(parent.getContext().getResources().getColor(R.color.common_black_66_color));
		// Status 0 gets the selector background and can show the pink selected state; any other
		// status gets a grey fill and never shows as selected, even when selectPosition points at
		// it.
		if (data.getStatus() == 0) {
			holder.layoutItem.setBackgroundResource(R.drawable.btn_time_selector);
			if(selectPosition == position){
				holder.layoutItem.setBackgroundColor(parent.getContext().getResources().getColor(R.color.common_pink_color));
				holder.tvTime.setTextColor(parent.getContext().getResources().getColor(R.color.white));
			}else{
				holder.layoutItem.setBackgroundResource(R.drawable.btn_time_selector);
			}


		} else {
			holder.layoutItem.setBackgroundColor(parent.getContext().getResources().getColor(R.color.common_black_cc_color));
		}
		holder.tvTime.setText(data.getTimePoint());
		return convertView;
	}

	class Holder{
		View layoutItem;
		TextView tvTime;
	}
}
