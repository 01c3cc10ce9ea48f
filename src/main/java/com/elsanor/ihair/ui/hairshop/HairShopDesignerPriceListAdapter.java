/*
 * Backs an ExpandableListView in which each group is a ProjectInfo and its children are that
 * project's barber offers from getBarberProjects(). Group rows show the name, an up or down arrow
 * for the expanded state and an icon chosen by the group id. Child rows show the offer name, the
 * current price, the original price struck through and a booking button. update swaps the whole
 * list and clear empties it, and both notify the list. Views are recycled through GroupHolder and
 * ChildHolder tags, and one shared listener turns a button click into a BespeakActivity launch.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsanor.ihair.model.ProjectBarberInfo;
import com.elsanor.ihair.model.ProjectInfo;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HairShopDesignerPriceListAdapter extends BaseExpandableListAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<ProjectInfo> infos = new ArrayList<ProjectInfo>();
	
	public HairShopDesignerPriceListAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}
	
	public void update(ArrayList<ProjectInfo> infos){
		// A null list becomes a fresh empty one; otherwise the caller's list is kept by reference
		// and is emptied by clear().
		this.infos = infos == null ? new ArrayList<ProjectInfo>() : infos;
		this.notifyDataSetChanged();
	}
	
	public void clear(){
		infos.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getGroupCount() {
		return infos.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return infos.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's getBarberProjects() must be non-null, and its size sets how many child rows
		// that group shows.
		return infos.get(groupPosition).getBarberProjects().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return infos.get(groupPosition).getBarberProjects().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if(convertView == null){
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.item_designer_price_group, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
			holder.ivProject = (ImageView) convertView.findViewById(R.id.ivProject);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		
		ProjectInfo info = infos.get(groupPosition);
		holder.tvTitle.setText(info.getName());
		// The arrow is set on every bind because a recycled group view may still show the other
		// state.
		if(isExpanded){
			holder.ivStatus.setImageResource(R.drawable.icon_drop_up);
		} else {
			holder.ivStatus.setImageResource(R.drawable.icon_drop_down);
		}
		
		// Ids 3 to 8 pick an icon; any other id keeps the background the recycled view already
		// had.
		switch (info.getId()) {
		case 3:
			holder.ivProject.setBackgroundResource(R.drawable.icon_small_perm);
			break;
		case 4:
			holder.ivProject.setBackgroundResource(R.drawable.icon_small_hair_coloring);
			break;
		case 5:
			holder.ivProject.setBackgroundResource(R.drawable.icon_small_raise);
			break;
		case 6:
			holder.ivProject.setBackgroundResource(R.drawable.icon_small_modeling);
			break;
		case 7:
			holder.ivProject.setBackgroundResource(R.drawable.icon_small_wash_cut_blow);
			break;
		case 8:
			holder.ivProject.setBackgroundResource(R.drawable.icon_small_beauty);
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildHolder holder = null;
		if(convertView == null){
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.item_designer_price_child, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.btnBespeak = (Button) convertView.findViewById(R.id.btnBespeak);
			holder.tvDiscountPrice = (TextView) convertView.findViewById(R.id.tvDiscountPrice);
			holder.tvOrigPrice = (TextView) convertView.findViewById(R.id.tvOrigPrice);
			// This runs once at inflation because the paint stays with the recycled view. setFlags
			// replaces the paint's whole flag set with the strike-through flag alone.
			holder.tvOrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		
		ProjectBarberInfo info = (ProjectBarberInfo) infos.get(groupPosition).getBarberProjects().get(childPosition);
		holder.tvTitle.setText(info.getProjectName());
		
		DecimalFormat df = new DecimalFormat("#.##");
		// "#.##" keeps up to two decimals without trailing zeros, so 59.0 shows as ￥ 59 and 59.9
		// as ￥ 59.9.
		holder.tvDiscountPrice.setText("￥ " + (df.format(info.getPrice())));
		holder.tvOrigPrice.setText("￥ " + (df.format(info.getOriginalPrice())));
		
		// The button carries its row's offer as a tag, so the single shared listener knows which
		// offer was clicked.
		holder.btnBespeak.setTag(info);
		holder.btnBespeak.setOnClickListener(bespeakClickListener);
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private long shopId;
	private View.OnClickListener bespeakClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ProjectBarberInfo info = (ProjectBarberInfo) v.getTag();
			// Opens booking for the clicked offer with that offer's own shop, barber and project
			// ids.
			BespeakActivity.startMeForBarber(v.getContext(), info.getShopId(), info.getBarberId(), info.getId());
		}
	};
	
	class GroupHolder {
		TextView tvTitle;
		ImageView ivStatus;
		ImageView ivProject;
	}
	
	class ChildHolder {
		TextView tvTitle;
		Button btnBespeak;
		TextView tvDiscountPrice;
		TextView tvOrigPrice;
	}
}
