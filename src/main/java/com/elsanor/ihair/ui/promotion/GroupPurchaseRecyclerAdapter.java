/*
 * Adapter for a RecyclerView that shows promotions from a list that only grows. addList appends a
 * page and clear empties it, and each of these calls notifyDataSetChanged. getAdapterItemCount
 * reports the size of that list to the FootRecyclerAdapter base. Every row uses the same view type
 * and header id. Binding loads the logo with rounded corners and formats prices and distance. It
 * tags the row with its PromotionInfo, so a single shared listener can open the matching promotion
 * page in WebViewActivity.
 */
package com.elsanor.ihair.ui.promotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GroupPurchaseRecyclerAdapter extends FootRecyclerAdapter {
	/**
	 * Holds all pages added so far, in the order they were added. Positions passed to binding
	 * index straight into this list.
	 */
	private ArrayList<PromotionInfo> datas = new ArrayList<PromotionInfo>();

	private Context context;
	/**
	 * 图片加载配置
	 */
	DisplayImageOptions options;
	
	public GroupPurchaseRecyclerAdapter(Context context) {
		super();
		this.context = context;

		// RoundedBitmapDisplayer(5) rounds the corners with a radius of 5 pixels. The other
		// settings match the placeholder and caching options used elsewhere.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading) // 设置图片下载期间显示的图片
				.displayer(new RoundedBitmapDisplayer(5))
				.showImageForEmptyUri(R.drawable.icon_loading_failure) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_loading_failure) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void addList(ArrayList<PromotionInfo> list) {
		// A null page adds nothing, but the view is still notified.
		ArrayList<PromotionInfo> tempList = (list == null) ? new ArrayList<PromotionInfo>() : list;
		datas.addAll(tempList);
		notifyDataSetChanged();
	}
	@Override
	public void clear() {
		// Notifies the view, so it redraws empty.
		if (datas != null)
			datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getAdapterItemCount() {
		return datas.size();
	}

	@Override
	public long generateHeaderId(int i) {
		return 0;
	}

	/**
	 * Always 0, so every row is built by onCreateRecyclerViewHolder as the same holder type.
	 */
	@Override
	public int getItemRecyclerViewType(int i) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int recyclerviewtype) {
		// Inflating with a null parent drops the layout's root parameters. For that reason the row
		// is given full width and wrap-content height by hand.
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_promotion, null);
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		convertView.setLayoutParams(lp);
		ViewHolder holder = new ViewHolder(convertView);
		return holder;
	}

	@Override
	public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder, int position) {
		if (orgiHolder instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) orgiHolder;

			PromotionInfo data = datas.get(position);
			ImageLoader.getInstance().displayImage(data.getLogo(), holder.ivIcon, options);
			
			holder.line.setVisibility(View.GONE);
			
			holder.tvTitle.setText(data.getBarberName() + " • " + data.getShopName());
			holder.tvContent.setText(data.getName());
			// "#.##" drops trailing zeros and keeps at most two decimals. For example, 88.0 shows
			// as "88" and 88.456 as "88.46".
			DecimalFormat df = new DecimalFormat("#.##");
			
			{
				holder.tvDiscountPrice.setText(df.format(data.getPrice()));
				holder.tvOrigPrice.setText(df.format(data.getMarketPrice()) + "元");
			}
			
			{
				// Rows are recycled, so visibility is reset to visible before a zero distance can
				// hide it again.
				holder.tvDistance.setVisibility(View.VISIBLE);
				double tempDistance = data.getDistance();
				if (tempDistance == 0) {
					holder.tvDistance.setVisibility(View.GONE);
				} else if (tempDistance < 1) {
					DecimalFormat df1 = new DecimalFormat("###");
					holder.tvDistance.setText(df1.format(tempDistance * 1000) + "m");
				} else {
					DecimalFormat df1 = new DecimalFormat("#.#");
					holder.tvDistance.setText(df1.format(tempDistance) + "Km");
				}
				

				holder.tvDistrict.setText("[" + data.getDistrict() + "]");
				holder.tvComment.setText("评" + data.getCommentCount());
				holder.tvSold.setText("售" + data.getSold());
			}

			// The tag is refreshed on every bind, so a recycled row always opens the promotion it
			// currently shows.
			holder.layoutItem.setTag(data);
			holder.layoutItem.setOnClickListener(promotionClickListener);
		}
	}
	
	private View.OnClickListener promotionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PromotionInfo promotionInfo = (PromotionInfo) v.getTag();
			WebViewActivity.startPromotionUrl(context, promotionInfo.getId(), promotionInfo.getScope());
		}
	};
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		public View layoutItem;
		public ImageView ivIcon;
		public TextView tvLevel;
		public TextView tvContent;
		public TextView tvOrigPrice;
		public TextView tvDiscountPrice;
		public TextView tvSold;
		public TextView tvTitle;

		public TextView tvDes;
		public TextView tvMore;
		public Button btnMore;
		
		public TextView tvDistance;
		public TextView tvComment;
		public TextView tvDistrict;

		public View line;
		
		public ViewHolder(View convertView) {
			super(convertView);
			layoutItem = convertView.findViewById(R.id.layoutItem);
			ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
			tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			
			tvOrigPrice = (TextView) convertView.findViewById(R.id.tvOrigPrice);
			tvDiscountPrice = (TextView) convertView.findViewById(R.id.tvDiscountPrice);
			// Set once when the holder is created. Because the holder is reused, the original
			// price stays struck through on every row.
			tvOrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			tvSold = (TextView) convertView.findViewById(R.id.tvSold);
			tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			tvDes = (TextView) convertView.findViewById(R.id.tvDes);
			
			tvMore = (TextView) convertView.findViewById(R.id.tvMore);
			
			tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
			tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			tvDistrict = (TextView) convertView.findViewById(R.id.tvDistrict);
			
			line = convertView.findViewById(R.id.line);
			
			btnMore = (Button) convertView.findViewById(R.id.btnMore);
		}	
	}

}
