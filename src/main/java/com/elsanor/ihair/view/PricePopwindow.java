/*
 * Shows a full-screen popup listing a shop's projects and prices; the popup is built once in the
 * constructor and reused. init inflates the layout, attaches a PriceAdapter to its list and makes
 * the close button hide the popup. show fills in the title and hands the list to the adapter
 * before displaying the popup, and hide dismisses it. PriceAdapter keeps the list it is given and
 * binds each row's name and price through a cached holder.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elsanor.ihair.model.ShopProjectInfo;
import com.elsanor.ihair.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @Description:设计师介绍的弹出层
 */

public class PricePopwindow {
	private Context context;

	private int width, height;

	private View view;

	private float density;

	public PopupWindow pop;

	private ListView lvPrice;

	private ImageView btnSure;

	private TextView tvHairShopName;

	private PriceAdapter priceAdapter;

	public PricePopwindow(Context context) {
		this.context = context;

		init();
	}

	private void init() {
		view = LayoutInflater.from(context).inflate(R.layout.layout_price_pop,
				null);

		width = context.getResources().getDisplayMetrics().widthPixels;
		height = context.getResources().getDisplayMetrics().heightPixels;

		density = context.getResources().getDisplayMetrics().density;

		lvPrice = (ListView) view.findViewById(R.id.lvPrice);
		tvHairShopName = (TextView) view.findViewById(R.id.tvHairShopName);

		priceAdapter = new PriceAdapter(context);
		lvPrice.setAdapter(priceAdapter);

		lvPrice.setDivider(context.getResources().getDrawable(
				R.color.common_line_color)); // 设置分割线
		lvPrice.setDividerHeight(1); // 分割线宽度

		btnSure = (ImageView) view.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});

		// Sized to fill the screen. The background drawable set below is what lets outside touches
		// and the back key dismiss a focusable PopupWindow on older platform versions.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.PopupAnimation);

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	
	/**
	 * Does nothing while the popup is already showing or when datas is null, so a second call
	 * cannot replace the content of an open popup. The content view is only used to place the
	 * window, and the popup is centred.
	 */
	public void show(View content,final String name,final ArrayList<ShopProjectInfo> datas) {
		if (!pop.isShowing() && datas != null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			tvHairShopName.setText(name);
			priceAdapter.update(datas);

			pop.showAtLocation(content, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Guarded so that calling it while hidden does nothing.
	 */
	public void hide() {
		if (pop.isShowing())
			pop.dismiss();
	}
	
	public class PriceAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		/**
		 * Starts empty so getCount works before update. update later stores the caller's list
		 * itself rather than a copy, and turns null into a new empty list.
		 */
		private ArrayList<ShopProjectInfo> datas = new ArrayList<ShopProjectInfo>();

		public ArrayList<ShopProjectInfo> getDatas() {
			return datas;
		}

		public void update(ArrayList<ShopProjectInfo> list) {
			datas = list == null ? new ArrayList<ShopProjectInfo>() : list;

			notifyDataSetChanged();
		}

		/**
		 * Clears the stored list in place, which after update is the same list object that was
		 * passed to show.
		 */
		public void clear() {
			if (datas != null)
				datas.clear();
			notifyDataSetChanged();
		}

		public PriceAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public ShopProjectInfo getItem(int position) {
			// Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get
			// does.
			return datas != null ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates item_price only when no recycled row is passed in, and keeps the looked-up
		 * views in a Holder tag so recycled rows skip findViewById.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_price, null);
				holder.layoutItem = convertView.findViewById(R.id.layoutItem);

				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvOrigPrice = (TextView) convertView
						.findViewById(R.id.tvOrigPrice);
				holder.tvDiscountPrice = (TextView) convertView
						.findViewById(R.id.tvDiscountPrice);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			/** 以下借助ViewHolder方式 **/

			ShopProjectInfo data = datas.get(position);

			holder.tvTitle.setText(data.getName());
			
			// "#.##" keeps at most two decimals and drops trailing zeros: 88.0 shows as ￥88起 and
			// 88.456 as ￥88.46起.
			DecimalFormat df = new DecimalFormat("#.##");// 最多保留两位小数
			holder.tvOrigPrice.setText("￥" + df.format(data.getPrice()) + "起");

			return convertView;
		}

		class Holder {
			View layoutItem;

			TextView tvTitle, tvOrigPrice, tvDiscountPrice;

		}
	}
}
