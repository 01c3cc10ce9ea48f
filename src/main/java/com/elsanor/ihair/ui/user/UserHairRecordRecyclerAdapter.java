/*
 * Renders hair records as rows with barber and shop names, service names, date, price and a strip
 * of images. Binding stores the record as each clickable view's tag, and each image also gets its
 * index under a second tag key. Tapping an image opens the image browser at that index over the
 * record's full image list, and tapping the row opens the record's web page.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elsanor.ihair.model.HairRecord;
import com.elsanor.ihair.ui.chooser.ImageGeneralBrowseActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.MultiImageFitLayout;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;
import com.zalvotor.android.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UserHairRecordRecyclerAdapter extends FootRecyclerAdapter {
	private List<HairRecord> datas = new ArrayList<>();
	/**
	 * Used to inflate rows and to create the image views added during binding.
	 */
	private Context context;
	DisplayImageOptions options; 
	
	public UserHairRecordRecyclerAdapter(Context context) {
		this.context = context;
		// Empty or failed image URLs show the default user icon instead of the failure image.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_loading)
		.displayer(new RoundedBitmapDisplayer(5))
		.showImageForEmptyUri(R.drawable.icon_default_user)
		.showImageOnFail(R.drawable.icon_default_user)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * Opens the record's web page by its id.
	 */
	private View.OnClickListener recordClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			HairRecord data = (HairRecord)v.getTag();
			WebViewActivity.startRecordUrl(v.getContext(), data.getId());
		}
	};

	
	private View.OnClickListener hairworksClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			HairRecord data = (HairRecord) v.getTag();
			// Reads the image index stored under the R.id.layoutImageFitLayout key. Tapping the
			// third image passes 2, so the browser opens at index 2 of getMaxImages().
			int position = Integer.valueOf(v.getTag(R.id.layoutImageFitLayout).toString());
			ImageGeneralBrowseActivity.startMe(v.getContext(),
					data.getMaxImages(), "", position);
		}
	};
	
	/**
	 * Appends to the rows already shown. A null list is treated as empty.
	 */
	public void addList(List<HairRecord> list) {
		if(list == null){
			list = new ArrayList<HairRecord>(); 
		}
		datas.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the list and calls notifyDataSetChanged, so the view redraws empty.
	 */
	@Override
	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getAdapterItemCount() {
		return datas.size();
	}

	@Override
	public long generateHeaderId(int position) {
		return 0;
	}

	@Override
	public int getItemRecyclerViewType(int position) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateRecyclerViewHolder(
			ViewGroup parent, int viewType) {
		// Inflating with a null parent drops the root's XML layout params, which is why
		// full-width, content-height params are set right after.
		View convertView =  LayoutInflater.from(context).inflate(R.layout.item_user_hair_record, null);
		convertView.setLayoutParams(new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));
		UserHairRecordRecyclerAdapter.ViewHolder holder = new ViewHolder(convertView);
		return holder;
	}

	@Override
	public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder,
			int position) {
		if(orgiHolder instanceof ViewHolder){
			ViewHolder holder = (ViewHolder)orgiHolder;
			HairRecord data = datas.get(position);
			holder.tvDesignerName.setText(data.getBarberName());
			holder.tvShopName.setText(data.getShopName());
			// A non-empty list's toString is trimmed of its outer brackets: ["Cut", "Dye"] gives
			// "[Cut, Dye]", then "Cut, Dye".
			String projectNames = data.getServices().toString();
			if(data.getServices().size()>0) {
				projectNames = projectNames.substring(1, projectNames.length()-1);
			}
			holder.tvProjectName.setText(projectNames);
			String time = TimeUtil.getStandardTime(data.getAddtime(), TimeUtil.FormatTimeType.Date);
			holder.tvTime.setText(time);
			// "#.00" always prints two decimals: 30 gives "30.00" and 0.5 gives ".50".
			DecimalFormat df = new DecimalFormat("#.00");
			holder.tvPrice.setText("￥"+df.format(data.getPrice()));
			// Holders are reused, so the previous record's images are removed before this record's
			// are added.
			holder.layoutImageFitLayout.removeAllViews();
			// A null image list adds no images. Each image gets layout weight 1f.
			for (int i = 0; data.getMaxImages() != null && i < data.getMaxImages().size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				if (i == 0) {
					holder.layoutImageFitLayout.addView(imageView,
							new MultiImageFitLayout.LayoutParams(1f));
				} else{
					holder.layoutImageFitLayout.addView(imageView,
							new MultiImageFitLayout.LayoutParams(1f));
				} 
				ImageLoader.getInstance().displayImage(
						data.getMaxImages().get(i), imageView, options);
				// The index and the record are stored as tags because one shared listener serves
				// every image and must know which one was tapped.
				imageView.setTag(R.id.layoutImageFitLayout, i);
				imageView.setTag(data);
				imageView.setOnClickListener(hairworksClickListener);
			}
			// A tap on the row outside the images opens the record page.
			holder.itemView.setTag(data);
			holder.itemView.setOnClickListener(recordClickListener);
		}
	}
	

	/**
	 * Caches the row's child views once per holder for binding.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		
		public View layoutItem;
		public TextView tvShopName;
		public TextView tvServiceDetail;
		public TextView tvDesignerName;
		public TextView tvTime;
		public TextView tvProjectName;
		public TextView tvPrice;
		public MultiImageFitLayout layoutImageFitLayout;

		public ViewHolder(View convertView) {
			super(convertView);
			layoutItem = convertView.findViewById(R.id.layoutItem);
			tvShopName = (TextView) convertView.findViewById(R.id.tvShopName);
			tvServiceDetail = (TextView) convertView.findViewById(R.id.tvServiceDetail);
			tvDesignerName = (TextView) convertView.findViewById(R.id.tvDesignerName);
			
			tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			tvProjectName = (TextView) convertView.findViewById(R.id.tvProjectName);
			tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			layoutImageFitLayout = (MultiImageFitLayout) convertView
					.findViewById(R.id.layoutImageFitLayout);
		}
	}
}
