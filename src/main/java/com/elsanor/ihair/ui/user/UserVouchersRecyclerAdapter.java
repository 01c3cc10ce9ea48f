/*
 * Feeds a RecyclerView list that mixes section titles and voucher cards, both kept in one untyped
 * list. Each VouchersInfo entry becomes a voucher row, and every other entry is read as a
 * VouchersTitleInfo title row. Voucher rows are styled by voucher type, availability and status,
 * and the mode set by setType decides whether usable vouchers can be tapped. A tap runs
 * detailClickListener, which toggles the single selected voucher and redraws the list, and
 * getSelected hands that choice back to the caller.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.model.VouchersInfo;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.promotion.GroupPurchaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.SpannableStringUtil;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** 用户抵用券 */
public class UserVouchersRecyclerAdapter extends FootRecyclerAdapter {

	/**
	 * View type codes returned by getItemRecyclerViewType and switched on in
	 * onCreateRecyclerViewHolder to pick the layout and holder.
	 */
	private final static int VIEW_TYPE_VOUCHERS_TITLE = 1001;
	private final static int VIEW_TYPE_VOUCHERS = 1002;

	/**
	 * Rows in display order; it must hold only VouchersInfo and VouchersTitleInfo objects, since
	 * binding casts every non-voucher entry to VouchersTitleInfo.
	 */
	private List<Object> datas = new ArrayList<Object>();

	/** 已选择的抵用券 */
	private ArrayList<VouchersInfo> selected = new ArrayList<>();

	/** 1:抵用券选择状态 2:抵用券查看状态 */
	private int type = 1;

	DisplayImageOptions options;
	private BaseActivity activity;

	/**
	 * The context must be a BaseActivity, or the cast throws ClassCastException.
	 */
	public UserVouchersRecyclerAdapter(Context context) {
		this.activity = (BaseActivity) context;
		// Image options for the universal image loader: a loading placeholder, a failure image for
		// empty or failed URIs, memory and disk caching, and RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading_failure) // resource
																		// or
																		// drawable
				.showImageOnFail(R.drawable.icon_loading_failure) // resource or
																	// drawable
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 1:抵用券选择状态 2:抵用券使用情况查看状态*/
	public void setType(int type) {
		this.type = type;
		// Rebinds every row so the checkboxes and click handlers match the new mode.
		notifyDataSetChanged();
	}

	/** 追加集合到末尾 */
	public void addList(List<Object> list) {
		// A null list appends nothing but still triggers a refresh.
		if (list == null) {
			list = new ArrayList<>();
		}
		datas.addAll(list);
		notifyDataSetChanged();
	}

	/** 更新整个list数据 */
	public void update(ArrayList<Object> list) {
		if (list == null) {
			list = new ArrayList<>();
		}
		// The caller's list object itself becomes the backing list, so later changes the caller
		// makes to it show here, and addList or clear also change the caller's list.
		datas = list;
		notifyDataSetChanged();

	}

	/**
	 * Keeps at most one voucher selected, because the old choice is always dropped first. With
	 * null the selection is emptied but no refresh is requested, so the checkboxes change only on
	 * the next redraw.
	 */
	public void updateSelected(VouchersInfo selected) {
		this.selected.clear();
		if (selected != null) {
			this.selected.add(selected);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the one selected voucher, or null when nothing is selected.
	 */
	public VouchersInfo getSelected() {
		if (selected.size() > 0) {
			return selected.get(0);
		}
		return null;
	}

	/** 跳转团购列表 */
	private View.OnClickListener usedClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GroupPurchaseActivity.startMe(v.getContext(), "");
		}
	};
	/** 跳转抵用券规则 */
	private View.OnClickListener vouchersDesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The rule page address is the app's request root domain followed by the rule document
			// path.
			WebViewActivity.startMe(v.getContext(), AppApplication.requestRootDomain + "/doc/coupon_rule.html", "抵金券规则");
		}
	};

	/** 选择或取消抵用券 */
	private View.OnClickListener detailClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped view carries its VouchersInfo as its tag, set during binding in selection
			// mode.
			VouchersInfo data = (VouchersInfo) v.getTag();
			// Tapping the selected voucher again deselects it, and tapping another replaces it, so
			// at most one stays selected; membership is decided by VouchersInfo's equals.
			if (selected.contains(data)) {
				selected.clear();
			} else {
				selected.clear();
				selected.add(data);
			}
			// Redraws all rows so the previously checked row is unchecked as well as the tapped
			// one updated.
			notifyDataSetChanged();
		}
	};

	@Override
	public void clear() {
		// Clears the data and notifies, so the view drops the old rows at once.
		if (datas != null) {
			datas.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getAdapterItemCount() {
		// Counts only the data rows held in datas.
		return datas.size();
	}

	@Override
	public long generateHeaderId(int position) {
		// Every position reports the same header id, 0.
		return 0;
	}

	@Override
	public int getItemRecyclerViewType(int position) {
		// Anything that is not a VouchersInfo is treated as a title row.
		if (datas.get(position) instanceof VouchersInfo) {
			return VIEW_TYPE_VOUCHERS;
		}
		return VIEW_TYPE_VOUCHERS_TITLE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		RecyclerView.LayoutParams lp;
		View convertView;
		switch (viewType) {
		case VIEW_TYPE_VOUCHERS:
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vouchers, parent, false);
			// Explicit layout params make the row span the full width and wrap its height.
			lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			holder = new VouchersViewHolder(convertView);
			break;
		// Unknown view types fall through to the title layout.
		case VIEW_TYPE_VOUCHERS_TITLE:
		default:
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vouchers_title, parent, false);
			lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			holder = new TitleViewHolder(convertView);
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder, int position) {

		if (orgiHolder instanceof VouchersViewHolder) {
			VouchersViewHolder holder = (VouchersViewHolder) orgiHolder;
			VouchersInfo info = (VouchersInfo) datas.get(position);

			// The pattern drops trailing zeros and keeps at most two decimals, so 10.0 shows as 10
			// and 12.5 as 12.5.
			DecimalFormat df = new DecimalFormat("#.##");// DecimalFormat保留最多两位小数
			holder.tvAmout.setText(df.format(info.getAmount()));

			// A null or empty favor name falls back to a generic voucher label.
			if (TextUtils.isEmpty(info.getFavorName())) {
				holder.tvName.setText("抵用券");
			} else {
				holder.tvName.setText(info.getFavorName());
			}
			holder.tvDes.setText(info.getSubName());

			// The right background is reset on each bind because a recycled holder may still carry
			// the grey background set below for used or expired vouchers.
			holder.layoutRight.setBackgroundResource(R.drawable.bg_voucher_right);

			// Type codes 1 to 4 pick the label text, accent color and left background; any other
			// code leaves these as the recycled view had them.
			switch (info.getType()) {
			case 1: // 平台通用券
				holder.tvType.setText("平台通用");
				holder.tvType.setTextColor(0xff977566);
				holder.line.setBackgroundColor(0xff977566);
				holder.layoutLeft.setBackgroundResource(R.drawable.bg_platform_voucher_left);
				break;
			case 2: // 门店专用券
				holder.tvType.setText("门店专用");
				holder.tvType.setTextColor(0xff988d75);
				holder.line.setBackgroundColor(0xff988d75);
				holder.layoutLeft.setBackgroundResource(R.drawable.bg_shop_voucher_left);
				break;
			case 3: // 发型师专用券
				holder.tvType.setText("发型师专用");
				holder.tvType.setTextColor(0xff8ea079);
				holder.line.setBackgroundColor(0xff8ea079);
				holder.layoutLeft.setBackgroundResource(R.drawable.bg_barber_voucher_left);
				break;
			case 4: // 约惠专用券
				holder.tvType.setText("约惠专用");
				holder.tvType.setTextColor(0xff88aee3);
				holder.line.setBackgroundColor(0xff88aee3);
				holder.layoutLeft.setBackgroundResource(R.drawable.bg_promotion_voucher_left);
				break;

			default:
				break;
			}

			// 日期渲染
			int[] timeColors = { 0xffee6263 };
			// Both times must contain a space; only the text before the first space is kept, and a
			// time without one makes indexOf return -1 so substring throws.
			String endTime = info.getEndTime();
			endTime = endTime.substring(0, endTime.indexOf(" "));
			String startTime = info.getBeginTime();
			startTime = startTime.substring(0, startTime.indexOf(" "));

			// Start and end are joined as start~end into one string, and the single color in
			// timeColors is applied to it by SpannableStringUtil.
			String[] times = { (startTime + "~" + endTime) };

			SpannableStringUtil.setTextViewColorString(holder.tvTime, times, timeColors);

			if (selected.contains(info)) {
				holder.cbSelect.setChecked(true);
			} else {
				holder.cbSelect.setChecked(false);
			}

			// The checkbox is hidden and both listeners dropped first because the holder may be
			// recycled from a selectable row; only usable rows in selection mode get them back
			// below.
			holder.cbSelect.setVisibility(View.GONE);

			holder.cbSelect.setOnClickListener(null);
			holder.layoutItem.setOnClickListener(null);

			// 不可用的蒙层处理
			if (info.getAvailable() == 1 || info.getAvailable() == 0) {
				holder.layoutCover.setVisibility(View.GONE);
			} else {
				holder.layoutCover.setVisibility(View.VISIBLE);
			}

			switch (type) {
			case 1: // 抵用券选择状态
				// 只有可用的可以点击
				if (info.getAvailable() == 1 || info.getAvailable() == 0) {
					holder.cbSelect.setVisibility(View.VISIBLE);
					holder.cbSelect.setTag(info);
					holder.cbSelect.setOnClickListener(detailClickListener);

					holder.layoutItem.setTag(info);
					holder.layoutItem.setOnClickListener(detailClickListener);
				}

				break;
			case 2: // 抵用券查看状态
				holder.cbSelect.setVisibility(View.GONE);
				break;

			default:
				break;
			}

			holder.tvStatus.setVisibility(View.VISIBLE);

			// Status styling runs last so that for used (2) and expired (3) vouchers the grey
			// backgrounds and line override the type colors set above; any other status hides the
			// status label.
			if (info.getStatus() == 2) {
				// 已使用
				holder.tvName.setTextColor(0xff999999);
				holder.tvStatus.setText("已使用");
				holder.tvStatus.setTextColor(0xaa27ba8f);
				holder.layoutLeft.setBackgroundResource(R.drawable.bg_unable_voucher_left);
				holder.layoutRight.setBackgroundResource(R.drawable.bg_unable_voucher_right);
				holder.line.setBackgroundColor(0xff999999);
			} else if (info.getStatus() == 3) {
				// 已过期
				holder.tvName.setTextColor(0xff999999);
				holder.tvStatus.setText("已过期");
				holder.tvStatus.setTextColor(0xaaee6263);
				holder.layoutLeft.setBackgroundResource(R.drawable.bg_unable_voucher_left);
				holder.layoutRight.setBackgroundResource(R.drawable.bg_unable_voucher_right);
				holder.line.setBackgroundColor(0xff999999);
			} else {
				// 可用
				holder.tvName.setTextColor(0xff666666);
				holder.tvStatus.setVisibility(View.GONE);
			}

		} else if (orgiHolder instanceof TitleViewHolder) {
			TitleViewHolder holder = (TitleViewHolder) orgiHolder;
			VouchersTitleInfo info = (VouchersTitleInfo) datas.get(position);
			holder.tvName.setText(info.name);

			// The title row's link opens the voucher rule page.
			holder.tvVouchersDes.setOnClickListener(vouchersDesClickListener);
		}
	}

	/**
	 * Marker row that holds a section title; every data entry that is not a VouchersInfo must be
	 * of this type.
	 */
	public static class VouchersTitleInfo {
		public String name;

		public VouchersTitleInfo(String name) {
			this.name = name;
		}
	}

	/**
	 * Caches the views of one voucher card so that binding needs no view lookups.
	 */
	public class VouchersViewHolder extends RecyclerView.ViewHolder {
		public View layoutItem;
		public View layoutLeft;
		public View layoutRight;
		public View layoutCover;

		public TextView tvAmout;// 金额
		public TextView tvTime;// 使用时间
		public TextView tvName;// 名字
		public TextView tvType;// 类型
		public TextView tvDes;// 描述
		public TextView tvStatus;// 状态

		public CheckBox cbSelect;
		public View layoutAction;

		public View line;

		public VouchersViewHolder(View convertView) {
			super(convertView);
			layoutItem = convertView.findViewById(R.id.layoutItem);
			layoutLeft = convertView.findViewById(R.id.layoutLeft);
			layoutRight = convertView.findViewById(R.id.layoutRight);
			layoutCover = convertView.findViewById(R.id.layoutCover);
			tvAmout = (TextView) convertView.findViewById(R.id.tvAmout);
			tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvType = (TextView) convertView.findViewById(R.id.tvType);
			tvDes = (TextView) convertView.findViewById(R.id.tvDes);
			tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
			layoutAction = convertView.findViewById(R.id.layoutAction);
			line = convertView.findViewById(R.id.line);
		}
	}

	/**
	 * Caches the name and rule-link views of a title row.
	 */
	public class TitleViewHolder extends RecyclerView.ViewHolder {
		public View layoutItem;
		public TextView tvName;
		public TextView tvVouchersDes;

		public TitleViewHolder(View convertView) {
			super(convertView);
			layoutItem = convertView.findViewById(R.id.layoutItem);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvVouchersDes = (TextView) convertView.findViewById(R.id.tvVouchersDes);
		}
	}
}
