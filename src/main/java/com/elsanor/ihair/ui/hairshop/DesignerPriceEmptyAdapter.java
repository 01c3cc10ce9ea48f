/*
 * Feeds a ListView with rows that each show one message string, one row per Empty entry in a list
 * held by reference. Callers replace the list with update(list), append one entry with
 * update(item) or empty it with clear(), and each of these ends in notifyDataSetChanged so the
 * list redraws. getView recycles row views through a GroupHolder stored as the view tag.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsanor.ihair.user.R;

import java.util.ArrayList;

public class DesignerPriceEmptyAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<Empty> infos = new ArrayList<Empty>();
	
	public DesignerPriceEmptyAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}
	
	public void update(ArrayList<Empty> infos){
		// A null list becomes a fresh empty one, so getCount and clear keep working; a non-null
		// list is kept by reference, so a later clear() also empties the caller's list.
		this.infos = infos == null ? new ArrayList<Empty>() : infos;
		this.notifyDataSetChanged();
	}
	
	public void update(Empty info){
		if(infos == null){
			infos = new ArrayList<Empty>();
		}
		infos.add(info);
		this.notifyDataSetChanged();
	}
	
	public void clear(){
		infos.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return infos != null ? infos.size() : 0;
	}

	@Override
	public Empty getItem(int position) {
		return infos != null ? infos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if(convertView == null){
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.item_designer_price_empty, null);
			holder.tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		
		// Reads infos directly, so position must stay below getCount().
		Empty info = infos.get(position);
		holder.tvEmpty.setText(info.getEmptyMsg());
		return convertView;
	}
	
	public static class Empty{
		public String emptyMsg;

		public Empty(String msg){
			this.emptyMsg = msg;
		}

		public String getEmptyMsg() {
			return emptyMsg;
		}

		public void setEmptyMsg(String emptyMsg) {
			this.emptyMsg = emptyMsg;
		}
	}
	
	class GroupHolder {
		TextView tvEmpty;
	}
}
