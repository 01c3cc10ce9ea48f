/*
 * Fills a vertical LinearLayout with project name and price cells, arranged in horizontal rows of
 * a given column count. Each call to updatePrice rebuilds all children from the list, inflating
 * one cell per project and giving each cell an equal share of the width.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsanor.ihair.model.HairShopProject;
import com.elsanor.ihair.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @Description:设计师的价格列表
 */

public class PriceLayout extends LinearLayout {
	private int width;
	private float density;

	public PriceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public PriceLayout(Context context) {
		super(context);

		init();
	}

	private void init() {
		width = getContext().getResources().getDisplayMetrics().widthPixels;
		density = getContext().getResources().getDisplayMetrics().density;

		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * A null list returns before removeAllViews, so the previous rows stay shown. A column count
	 * of 0 or less is treated as 1.
	 */
	public void updatePrice(int coloumNum,
			ArrayList<HairShopProject> projects) {
		if (projects == null) // 当满足此条件会直接返回
			return;

		removeAllViews();

		// Only a placeholder: i = 0 always starts a new row, so this instance is never added.
		LinearLayout rowLinearLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		if (coloumNum <= 0)
			coloumNum = 1;

		// Before the first layout pass the measured width is 0, so the screen width is divided
		// instead: 1080 px over 3 columns gives cells 360 px wide.
		int itemWidth = (getMeasuredWidth() == 0 ? width : getMeasuredWidth())
				/ coloumNum; // getMeasuredWidth为0时使用屏幕宽度
		for (int i = 0; i < projects.size(); i++) {
			HairShopProject hairShopProject = projects.get(i);
			// With 3 columns and 7 projects, rows start at 0, 3 and 6, giving three rows with one
			// cell in the last. All rows share the same layout params object.
			if (i % coloumNum == 0) { // 当余数为0时换一行
				rowLinearLayout = new LinearLayout(getContext());
				rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				addView(rowLinearLayout, rowLayoutParams);
			}
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_designer_price, null);

			TextView tvProject = (TextView) view.findViewById(R.id.tvProject);
			TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);

			tvProject.setText(hairShopProject.getName());

			// Pattern "#" drops the fraction using DecimalFormat's default half-even rounding, so
			// 12.5 shows as ￥12 and 13.5 as ￥14.
			DecimalFormat df = new DecimalFormat("#");// 取整
			tvPrice.setText(String.format("￥" + df.format(hairShopProject.getPrice())));

			LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
					itemWidth, LayoutParams.MATCH_PARENT);
			viewLayoutParams.gravity = Gravity.CENTER;
			rowLinearLayout.addView(view, viewLayoutParams);
		}
	}
}
