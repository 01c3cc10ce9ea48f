/*
 * Backs a list that mixes four row kinds: section titles, promotions, bookable price items and
 * separators. All rows sit in one untyped list, and each element's class decides its layout.
 * update swaps in the list and the barber id. getItemViewType maps the element class to a type so
 * recycled views match. getView inflates and caches a Holder per type, then binds the item. Two
 * shared click listeners read the row's item from the view tag: promotions open a web page, and
 * price items start a booking using the stored barberId.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elsanor.ihair.model.ProjectBarberInfo;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DesignerPriceAdapter extends BaseAdapter{
	/**
	 * Elements are expected to be PromotionInfo, ProjectBarberInfo, TitleInfo or SplitInfo; any
	 * other object is treated as a separator row.
	 */
	private ArrayList<Object> infos=new ArrayList<Object>();
	private LayoutInflater inflater;
	/**
	 * Set by update and passed to every booking started from a price row.
	 */
	private long barberId;
	private static final int TYPE_TITLE=0;
	private static final int TYPE_DESIGNER_PURCHASE=1;
	private static final int TYPE_PRICE=2;
	private static final int TYPE_SPLIT=3;
	/**
	 * Shared by all promotion icons: 5-pixel rounded corners, loading and failure placeholders,
	 * memory and disk caching, and RGB_565 bitmaps.
	 */
	DisplayImageOptions options;
	
	public DesignerPriceAdapter(Context context) {
		inflater=LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_loading)
		.displayer(new RoundedBitmapDisplayer(5))
		.showImageForEmptyUri(R.drawable.icon_loading_failure).showImageOnFail(R.drawable.icon_loading_failure)
		.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * A null list becomes an empty one, so later calls can index it. The given list object itself
	 * is kept, so clear empties the caller's list.
	 */
	public void update(ArrayList<Object> infos,long barberId) {
		if(infos==null){
			infos=new ArrayList<Object>();
		}
		this.barberId=barberId;
		this.infos=infos;
		notifyDataSetChanged();
	}
	
	public void clear(){
		infos.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return infos!=null?infos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return infos!=null?infos.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Defaults to separator, so an unexpected element type still gets a valid layout.
		int type=TYPE_SPLIT;
		if(infos.get(position) instanceof PromotionInfo){
			type=TYPE_DESIGNER_PURCHASE;
		}else if(infos.get(position) instanceof ProjectBarberInfo){
			type=TYPE_PRICE;
		}else if(infos.get(position) instanceof TitleInfo){
			type=TYPE_TITLE;
		}else if(infos.get(position) instanceof SplitInfo){
			type=TYPE_SPLIT;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the four TYPE_ constants, 0 to 3, since ListView needs every view type to be
		// below this count.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type=getItemViewType(position);
		Holder holder;
		// A recycled convertView always has the same type, so its cached Holder has the fields
		// this type needs. Each branch fills only its own fields.
		if(convertView==null){
			holder=new Holder();
			switch (type) {
			case TYPE_TITLE:
				convertView=inflater.inflate(R.layout.item_designer_title, null);
				holder.tvTitle=(TextView)convertView.findViewById(R.id.tvTitle);
				holder.tvDes=(TextView)convertView.findViewById(R.id.tvDes);
				break;
			case TYPE_PRICE:
				convertView=inflater.inflate(R.layout.item_designer_price, null);
				holder.tvTitle=(TextView)convertView.findViewById(R.id.tvTitle);
				holder.ivProject =(ImageView)convertView.findViewById(R.id.ivProject);
				holder.btnBespeak=(Button)convertView.findViewById(R.id.btnBespeak);
				holder.tvDiscountPrice=(TextView)convertView.findViewById(R.id.tvDiscountPrice);
				holder.tvOrigPrice=(TextView)convertView.findViewById(R.id.tvOrigPrice);
				break;
			// Separator rows have no fields to look up and nothing to bind.
			case TYPE_SPLIT:
				convertView=inflater.inflate(R.layout.item_hairshop_split, null);
				break;
			case TYPE_DESIGNER_PURCHASE:
				convertView=inflater.inflate(R.layout.item_designer_promotion, null);
				holder.layoutItem=convertView.findViewById(R.id.layoutItem);
				holder.line=convertView.findViewById(R.id.line);
				holder.ivIcon=(ImageView)convertView.findViewById(R.id.ivIcon);
				holder.tvTitle=(TextView)convertView.findViewById(R.id.tvTitle);
				holder.tvGroupPurchaseDiscountPrice=(TextView)convertView.findViewById(R.id.tvDiscountPrice);
				holder.tvSold=(TextView)convertView.findViewById(R.id.tvSold);
				holder.tvComment=(TextView)convertView.findViewById(R.id.tvComment);
				holder.tvdGroupPurchaseOrigPrice=(TextView)convertView.findViewById(R.id.tvOrigPrice);
				// The strike-through is set once at inflation and stays on recycled views of this
				// type.
				holder.tvdGroupPurchaseOrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			break;
		}
		convertView.setTag(holder);
	 }else{
		holder=(Holder)convertView.getTag();
	  }
		switch (type) {
		case TYPE_TITLE:
			TitleInfo data=(TitleInfo)infos.get(position);
			holder.tvTitle.setText(data.name);
			holder.tvDes.setText(data.des);;
			break;
		case TYPE_DESIGNER_PURCHASE:
			PromotionInfo info=(PromotionInfo)infos.get(position);
			ImageLoader.getInstance().displayImage(info.getLogo(), holder.ivIcon,options);
			// Reset first, because a recycled row may still show the divider from an earlier
			// position.
			holder.line.setVisibility(View.GONE);
			// divider only between consecutive promotions
			if((position+1)<infos.size()&&infos.get(position+1) instanceof PromotionInfo){
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.tvTitle.setText(info.getName());
			// Shows up to two decimals and drops trailing zeros. For example, 88.50 becomes "88.5"
			// and 100.0 becomes "100".
			DecimalFormat df = new DecimalFormat( "#.##");
			holder.tvGroupPurchaseDiscountPrice.setText(df.format(info.getPrice()));
			holder.tvdGroupPurchaseOrigPrice.setText(df.format(info.getMarketPrice())+"元");
			holder.tvComment.setText("评"+info.getCommentCount());
			holder.tvSold.setText("售"+info.getSold());
			holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			// The item rides on the view tag so one shared listener serves every promotion row.
			holder.layoutItem.setTag(info);
			holder.layoutItem.setOnClickListener(clickListener);
			break;
		case TYPE_PRICE:
			ProjectBarberInfo priceInfo=(ProjectBarberInfo)infos.get(position);
			holder.tvTitle.setText(priceInfo.getName());
			DecimalFormat df1 = new DecimalFormat( "#.##");
			holder.tvOrigPrice.setText(priceInfo.getLowerPrice());
			holder.btnBespeak.setTag(priceInfo);
			holder.btnBespeak.setOnClickListener(bespeakClickListener);
			// Picks the project icon by type id; for any id not listed here, no background is set.
			switch (priceInfo.getProjectTypeId()) {
				case 7:
					holder.ivProject.setBackgroundResource(R.drawable.icon_small_wash_cut_blow);
					break;
				case 6:
					holder.ivProject.setBackgroundResource(R.drawable.icon_small_modeling);
					break;
				case 3:
					holder.ivProject.setBackgroundResource(R.drawable.icon_small_perm);
					break;
				case 4:
					holder.ivProject.setBackgroundResource(R.drawable.icon_small_hair_coloring);
					break;
				case 5:
					holder.ivProject.setBackgroundResource(R.drawable.icon_small_raise);
					break;
				case 8:
					holder.ivProject.setBackgroundResource(R.drawable.icon_small_beauty);
					break;
			}
			break;
		}
		return convertView;
	}
	
	/**
	 * Books with the item's shop id, the adapter's barberId and the item's own id.
	 */
	private View.OnClickListener bespeakClickListener=new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		ProjectBarberInfo info=(ProjectBarberInfo)v.getTag();
		BespeakActivity.startMeForBarber(v.getContext(), info.getShopId(), barberId, info.getId());
	    }
	};
	/**
	 * Opens the promotion page using the promotion's id and scope.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PromotionInfo data=(PromotionInfo)v.getTag();
			WebViewActivity.startPromotionUrl(v.getContext(), data.getId(), data.getScope());
		}
	};
	
	/**
	 * Holds the fields for all row types in one class; each type fills only the subset it
	 * inflates.
	 */
	class Holder{
		View layoutItem,line;
		ImageView ivIcon,ivProject;
		TextView tvTitle,tvGroupPurchaseDiscountPrice,tvDes,tvSold,tvComment,
				tvHairshopProjectPrice,tvDiscountPrice,tvdGroupPurchaseOrigPrice,tvOrigPrice;
		Button btnBespeak;
	}
	
	/**
	 * Supplies the two texts bound to a title row's tvTitle and tvDes.
	 */
	public static class TitleInfo{
		public String name,des;
		public TitleInfo(String name,String des){
			this.name=name;
			this.des=des;
		}
	}
	
	/**
	 * A marker with no data; any instance renders as a separator row.
	 */
	public static class SplitInfo{
	}
}
