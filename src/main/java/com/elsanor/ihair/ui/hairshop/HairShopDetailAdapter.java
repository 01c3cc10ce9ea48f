/*
 * Lays out a hair shop's detail page as one ListView of mixed rows. The list holds plain objects,
 * and in getItemViewType each object's class picks its row type: title, designer, shampooer strip,
 * telephone, intro or split. getView inflates a new view and caches a Holder for it according to
 * that type, then binds the matching object. Designer rows open DesignerActivity, telephone rows
 * place a call, and the shampooer row nests a horizontal list fed by HairShopShampooerAdapter,
 * which also receives the project type set through setProjectType. update swaps the list and clear
 * empties it, and both end in notifyDataSetChanged.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elsanor.ihair.model.EmployeeInfo;
import com.elsanor.ihair.user.R;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class HairShopDetailAdapter extends BaseAdapter{
	
	/**
	 * Row type ids must stay 0 to 5, because ListView requires every view type to be below
	 * getViewTypeCount().
	 */
	private static final int TYPE_TITLE 		= 0;
	private static final int TYPE_DESIGNER 		= 1;
	private static final int TYPE_SHAMPOOER 	= 2;
	private static final int TYPE_SHOP_TELEPHONE 		= 3;
	private static final int TYPE_SHOP_INTRO 	= 4;
	private static final int TYPE_SPLIT 	= 5;
	
	private ArrayList<Object> datas = new ArrayList<Object>();
	private LayoutInflater inflater;
	
	DisplayImageOptions options;
	
	public HairShopDetailAdapter(Context context){
		this.inflater = LayoutInflater.from(context);
		// Avatar options: rounded corners of radius 5, a loading placeholder, the default user
		// icon for empty or failed URIs, memory and disk caching, and RGB_565 decoding.
		this.options = new DisplayImageOptions.Builder()  
				.showImageOnLoading(R.drawable.icon_loading)  
		        .displayer(new RoundedBitmapDisplayer(5)) //圆角
		        .showImageForEmptyUri(R.drawable.icon_default_user)  
		        .showImageOnFail(R.drawable.icon_default_user)  
		        .cacheInMemory(true)  
		        .cacheOnDisc(true)  
		        .bitmapConfig(Bitmap.Config.RGB_565)  
		        .build();
	}
	
	/**
	 * Passed to each shampooer row's nested adapter every time that row is bound, so a change
	 * takes effect on the next bind.
	 */
	private int projectType = 0;
	public void setProjectType(int projectType){
		this.projectType = projectType;
	}
	
	public void update( ArrayList<Object> infos){
		// A null list becomes a fresh empty one; otherwise the caller's list is kept by reference,
		// so clear() empties it too.
		this.datas = infos == null ? new ArrayList<Object>() : infos;
		this.notifyDataSetChanged();
	}
	
	public void clear(){
		if(datas != null){
			datas.clear();
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The checks run in this order, and objects of any other class fall through to TYPE_SPLIT
		// and render as a split row.
		if(datas.get(position) instanceof EmployeeInfo){
			return TYPE_DESIGNER;
		} else if(datas.get(position) instanceof ShampooerArray){
			return TYPE_SHAMPOOER;
		} else if(datas.get(position) instanceof ShopIntroInfo){
			return TYPE_SHOP_INTRO;
		} else if(datas.get(position) instanceof ShopTitleInfo){
			return TYPE_TITLE;
		} else if(datas.get(position) instanceof ShopTelephoneInfo){
			return TYPE_SHOP_TELEPHONE;
		} else if(datas.get(position) instanceof SplitInfo){
			return TYPE_SPLIT;
		} else {
			return TYPE_SPLIT;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// There are six types, one per TYPE_ constant. ListView keeps a separate recycle pool for
		// each type, so a recycled view matches its type and its Holder fields.
		return 6;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The type is taken before the recycle check because it decides both which layout to
		// inflate and which branch binds the data.
		int type = getItemViewType(position);
		if(convertView == null){
			holder = new Holder();
			switch (type) {
			case TYPE_TITLE: 
				convertView = inflater.inflate(R.layout.item_hairshop_title, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
				break;
			case TYPE_DESIGNER: 
				convertView = inflater.inflate(R.layout.item_hairshop_designer, null);
				holder.layoutItem = convertView.findViewById(R.id.layoutItem);
				holder.line = convertView.findViewById(R.id.line);
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvBespeakCount = (TextView) convertView.findViewById(R.id.tvBespeakCount);
				holder.tvCommentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
				holder.tvFansCount = (TextView) convertView.findViewById(R.id.tvFansCount);
				break;
			case TYPE_SHAMPOOER: 
				convertView = inflater.inflate(R.layout.item_hairshop_shampooer, null);
				holder.hlvShampooer = (HListView) convertView.findViewById(R.id.hlvShampooer);
				// Each shampooer row view gets its own nested adapter once, at inflation, and
				// later binds only refill it.
				holder.adapter = new HairShopShampooerAdapter(parent.getContext());
				holder.hlvShampooer.setAdapter(holder.adapter);
				convertView.setTag(holder);
				break;
			case TYPE_SHOP_TELEPHONE: 
				convertView = inflater.inflate(R.layout.item_hairshop_telephone, null);
				holder.layoutItem = convertView.findViewById(R.id.layoutItem);
				holder.tvTelephone = (TextView) convertView.findViewById(R.id.tvTelephone);
				break;
			case TYPE_SHOP_INTRO:
				convertView = inflater.inflate(R.layout.item_hairshop_intro, null);
				holder.etvContent = (ExpandableTextView) convertView.findViewById(R.id.etvContent);
				break;
			case TYPE_SPLIT: 
				convertView = inflater.inflate(R.layout.item_hairshop_split, null);
				break;
			}
			
			// The Holder is tagged for every type, including split rows, whose Holder has no
			// fields filled.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		switch (type) {
		case TYPE_TITLE: 
			final ShopTitleInfo titleData = (ShopTitleInfo) datas.get(position);
			holder.tvTitle.setText(titleData.name);
			holder.tvDes.setText(titleData.des);
			break;
		case TYPE_DESIGNER: 
			final EmployeeInfo designerData = (EmployeeInfo) datas.get(position);
			// The divider is hidden first because a recycled designer view may still show it from
			// its previous row.
			holder.line.setVisibility(View.GONE);
			// show the divider only when another designer follows
			if((position + 1 < datas.size() && datas.get(position + 1) instanceof EmployeeInfo)){
				holder.line.setVisibility(View.VISIBLE);
			}
			
		    // Appending "" makes a String, so setText(CharSequence) is called instead of
		    // setText(int), which would look up a string resource id.
		    holder.tvBespeakCount.setText(designerData.getOrderCount() + "");
		    holder.tvCommentCount.setText(designerData.getPraiseRate());
		    holder.tvFansCount.setText(designerData.getAttentionCount() + "");
			ImageLoader.getInstance().displayImage(designerData.getLogo(), holder.ivIcon, options);
		    
			// A non-empty shop group name is appended in 【】 brackets after two spaces, so group
			// Star gives "<name>  【Star】"; an empty or null group adds only the two spaces.
			String groupName = designerData.getShopGroupName();
			if(TextUtils.isEmpty(groupName)) {
				groupName = "";
			} else {
				groupName = "【" + groupName + "】";
			}
			String name = designerData.getName() + "  " + groupName;
		    holder.tvName.setText(name);
		    // With at least one promotion, the promotion icon goes on the right of the name;
		    // otherwise it is cleared so a recycled row drops it.
		    if(designerData.getPromotionCount() > 0){
			    holder.tvName.setCompoundDrawablesWithIntrinsicBounds(
			    		null,
			    		null,
			    		parent.getContext().getResources().getDrawable(R.drawable.icon_promotion),
			    		null);
		    } else {
		    	holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		    }
			// The row's data rides on the view tag, which lets one listener serve every designer
			// row.
			holder.layoutItem.setTag(designerData);
			holder.layoutItem.setOnClickListener(designerClickListener);
			break;
		case TYPE_SHAMPOOER: 
			final ShampooerArray shampooerData = (ShampooerArray) datas.get(position);
			// The project type is set before the list is handed over.
			holder.adapter.setProjectType(projectType);
			holder.adapter.update(shampooerData.datas);
			break;
		case TYPE_SHOP_TELEPHONE: 
			final ShopTelephoneInfo data = (ShopTelephoneInfo) datas.get(position);
			holder.tvTelephone.setText(data.phone);
			holder.layoutItem.setTag(data);
			holder.layoutItem.setOnClickListener(phoneClickListener);
			break;
		case TYPE_SHOP_INTRO:
			final ShopIntroInfo introData = (ShopIntroInfo) datas.get(position);
			holder.etvContent.setText(introData.intro);
			break;
		case TYPE_SPLIT: 
			break;
		}
		return convertView;
	}
	
	private View.OnClickListener phoneClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ShopTelephoneInfo data = (ShopTelephoneInfo) v.getTag();
			// ACTION_CALL dials at once and needs the CALL_PHONE permission. The catch stops a
			// SecurityException or a missing dialer from crashing the page and only prints the
			// trace.
			try {
			    // 用intent启动拨打电话
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + data.phone));
			    // 启动
			    v.getContext().startActivity(phoneIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private View.OnClickListener designerClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			EmployeeInfo data = (EmployeeInfo) v.getTag();
			// Opens the designer's page with the id of the EmployeeInfo tagged on the clicked row.
			DesignerActivity.startMe(v.getContext(), data.getId());
		}
	};
	
	/** 洗头艺术家 */
	public static class ShampooerArray {
		/**
		 * The whole shampooer list becomes one row, so a single ShampooerArray renders as the
		 * horizontal strip.
		 */
		public ArrayList<EmployeeInfo> datas;

		public ShampooerArray(ArrayList<EmployeeInfo> datas){
			this.datas = datas;
		}
	}
	
	public static class ShopTitleInfo {
		public String name;
		public String des;
		
		public ShopTitleInfo(String name, String des){
			this.name = name;
			this.des = des;
		}
	}
	
	public static class ShopTelephoneInfo {
		public String phone;
		
		public ShopTelephoneInfo(String phone){
			this.phone = phone;
		}
	}
	
	public static class ShopIntroInfo{
		public String intro;
		
		public ShopIntroInfo(String intro){
			this.intro = intro;
		}
	}
	
	/**
	 * A marker with no data whose instances only produce a split row.
	 */
	public static class SplitInfo {
		
	}
	
	/**
	 * One holder type serves all rows; only the fields for the row's own type are set, and the
	 * rest stay null.
	 */
	class Holder {
		// common
		View layoutItem;
		View line;
		
		// designer info
		ImageView ivIcon;
		TextView tvName;
		TextView tvBespeakCount;
		TextView tvCommentCount;
		TextView tvFansCount;
		RatingBar rbRecommend;
		
		// shampooer info
		HListView hlvShampooer;
		HairShopShampooerAdapter adapter;
		
		// title
		TextView tvTitle;
		TextView tvDes;
		
		// telephone
		TextView tvTelephone;
		
		// intro
		ExpandableTextView etvContent;
	}
}
