/*
 * Backs a list of a shop's employees. Each row shows a circular avatar loaded through Universal
 * Image Loader, a name, an optional group label and a read-only rating bar. The data is replaced
 * by update, prepended to by addList, or emptied by clear, and each of these calls
 * notifyDataSetChanged. Tapping a row reads the EmployeeInfo stored in the row's tag and opens
 * DesignerActivity with that employee's id.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.model.EmployeeInfo;
import com.elsanor.ihair.user.R;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约 理发师
 */
public class HairShopShampooerAdapter extends BaseAdapter {

	DisplayImageOptions options;
	private LayoutInflater inflater;
	private List<EmployeeInfo> datas = new ArrayList<EmployeeInfo>();
	private int projectType = 1;

	public HairShopShampooerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// Empty or failed avatar URLs fall back to the default user icon, and RGB_565 uses half
		// the bitmap memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.displayer(new CircleBitmapDisplayer())
		.showImageOnLoading(R.drawable.icon_loading) 
		.showImageForEmptyUri(R.drawable.icon_default_user)
		.showImageOnFail(R.drawable.icon_default_user)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}
	
	public void update(ArrayList<EmployeeInfo> dataList) {
		// A null argument becomes an empty list, which keeps getCount and getView away from null;
		// otherwise the caller's own list is kept, and later addList or clear calls change it
		// directly.
		this.datas = dataList == null ? new ArrayList<EmployeeInfo>() : dataList;
		notifyDataSetChanged();
	}
	
	public void addList(List<EmployeeInfo> dataList) {
		if (datas == null) {
			datas = dataList;
		} else {
			// New items go to the front, so adding [A, B] to [C] shows A, B, C.
			datas.addAll(0, dataList);
		}
		notifyDataSetChanged();
	}
	
	public void clear () {
		if (datas != null) {
			datas.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public EmployeeInfo getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_item_hairshop_shampooer, null);
			holder.layoutItem = convertView.findViewById(R.id.layoutItem);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.rbRecommend = (RatingBar) convertView.findViewById(R.id.rbComment);
			holder.tvLevel=(TextView) convertView.findViewById(R.id.tvLevel);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		EmployeeInfo data = datas.get(position);
		//理发师图标
		ImageLoader.getInstance().displayImage(data.getLogo(), holder.ivIcon, options);
		//理发师等级
		String leve=data.getShopGroupName();
		//理发师姓名
		holder.tvName.setText(data.getName());
		
		// Both branches set the visibility because recycled rows keep the previous row's state, so
		// without GONE an empty group name would show a stale label.
		if(!TextUtils.isEmpty(leve)) {
			holder.tvLevel.setText(leve);
			holder.tvLevel.setVisibility(View.VISIBLE);
		} else {
			holder.tvLevel.setVisibility(View.GONE);
		}
		//理发师评分
		holder.rbRecommend.setMax(100);
		// Popularity is truncated to an int and then scaled against a max of 100, so 4.7 becomes 4
		// and then 40, filling 40% of the bar.
		holder.rbRecommend.setProgress(((int) data.getPopularity())*10);
		holder.rbRecommend.setIsIndicator(true);
		
		// The row's tag carries its EmployeeInfo, so the one shared listener knows which employee
		// was tapped.
		holder.layoutItem.setTag(data);
		holder.layoutItem.setOnClickListener(shampooerClickListener);
		return convertView;
	}

	class Holder {
		View layoutItem;
		ImageView ivIcon;
		TextView tvName;
		RatingBar rbRecommend;
		TextView tvLevel;
	}

	private View.OnClickListener shampooerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EmployeeInfo data = (EmployeeInfo)v.getTag();

			DesignerActivity.startMe(v.getContext(), data.getId());
		}
	};

}
