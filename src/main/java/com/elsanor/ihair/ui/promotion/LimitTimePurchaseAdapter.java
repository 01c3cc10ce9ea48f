package com.elsanor.ihair.ui.promotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * List of time-limited promotions, one item_promotion row each, as on the home tab. A tap opens
 * the promotion page.
 */
public class LimitTimePurchaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PromotionInfo> datas = new ArrayList<PromotionInfo>();
	DisplayImageOptions options;

	public LimitTimePurchaseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.displayer(new RoundedBitmapDisplayer(5))
				.showImageForEmptyUri(R.drawable.icon_loading_failure)
				.showImageOnFail(R.drawable.icon_loading_failure)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Appends a page of promotions after the rows already shown; a null page adds nothing.
	 */
	public void addList(ArrayList<PromotionInfo> list) {
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public PromotionInfo getItem(int position) {
		return datas.get(position);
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
			convertView = inflater.inflate(R.layout.item_promotion, null);
			holder.layoutItem = convertView.findViewById(R.id.layoutItem);
			holder.line = convertView.findViewById(R.id.line);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
			holder.tvDistrict = (TextView) convertView.findViewById(R.id.tvDistrict);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvDiscountPrice = (TextView) convertView.findViewById(R.id.tvDiscountPrice);
			holder.tvSold = (TextView) convertView.findViewById(R.id.tvSold);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			holder.tvOrigPrice = (TextView) convertView.findViewById(R.id.tvOrigPrice);
			holder.tvOrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		PromotionInfo item = datas.get(position);
		ImageLoader.getInstance().displayImage(item.getLogo(), holder.ivIcon, options);
		// The list draws its own dividers, so the row's line stays hidden.
		holder.line.setVisibility(View.GONE);
		holder.tvTitle.setText(item.getBarberName() + " \u2022 " + item.getShopName());
		holder.tvContent.setText(item.getName());
		DecimalFormat df = new DecimalFormat("#.##");
		holder.tvDiscountPrice.setText(df.format(item.getPrice()));
		holder.tvOrigPrice.setText(df.format(item.getMarketPrice()) + "元");
		holder.tvDistance.setVisibility(View.VISIBLE);
		double distance = item.getDistance();
		// A distance of 0 is unknown and hidden; under 1 km it is shown in metres.
		if (distance == 0) {
			holder.tvDistance.setVisibility(View.GONE);
		} else if (distance < 1) {
			DecimalFormat df1 = new DecimalFormat("###");
			holder.tvDistance.setText(df1.format(distance * 1000) + "m");
		} else {
			DecimalFormat df1 = new DecimalFormat("#.#");
			holder.tvDistance.setText(df1.format(distance) + "Km");
		}
		holder.tvDistrict.setText("[" + item.getDistrict() + "]");
		holder.tvComment.setText("评" + item.getCommentCount());
		holder.tvSold.setText("售" + item.getSold());

		holder.layoutItem.setTag(item);
		holder.layoutItem.setOnClickListener(clickListener);
		return convertView;
	}

	class Holder {
		View layoutItem;
		View line;
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvDistance;
		TextView tvDistrict;
		TextView tvContent;
		TextView tvDiscountPrice;
		TextView tvSold;
		TextView tvComment;
		TextView tvOrigPrice;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PromotionInfo item = (PromotionInfo) v.getTag();
			WebViewActivity.startPromotionUrl(v.getContext(), item.getId(), item.getScope());
		}
	};
}
