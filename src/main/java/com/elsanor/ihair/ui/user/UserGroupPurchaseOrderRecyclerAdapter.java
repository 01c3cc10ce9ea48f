/*
 * Shows the user's group-purchase orders in a footer-capable recycler list. Binding each row sets
 * its logo, names, price, voucher expiry, a coloured status label and one shared action button.
 * Binding also tags the clickable views with their PromotionOrderInfo, and each click listener
 * reads the order back from that tag to open the detail, payment or booking screen, or to confirm
 * and send a delete request. The delete response listener removes the matching entry using the
 * "promotionLogId" request parameter, then shows a toast. A relogin response code is handed to the
 * hosting activity.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.model.CouponInfo;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.order.OrderPayActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.CommonDialog;
import com.elsanor.ihair.util.SpannableStringUtil;
import com.elsanor.ihair.view.ObliqueTagView;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;
import com.zalvotor.android.util.CommonUI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserGroupPurchaseOrderRecyclerAdapter extends FootRecyclerAdapter {
	/**
	 * Cast from the constructor's context. It supplies colour resources, toasts and reLogin for
	 * the response listener.
	 */
	private BaseActivity activity;
	/**
	 * Backing list for all rows: update replaces it, addList appends to it, and delete swaps in a
	 * filtered copy.
	 */
	private List<PromotionOrderInfo> datas = new ArrayList<>();
	/**
	 * Shared by every row's logo load, so all rows get the same placeholders and caching.
	 */
	DisplayImageOptions options; 
	
	/**
	 * Opens the order detail screen with the order id under "promotion_order_id". Both coupon
	 * layout halves are tagged with the order and use this listener.
	 */
	private View.OnClickListener detailClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			PromotionOrderInfo info = (PromotionOrderInfo)v.getTag();
			Intent intent= new Intent(v.getContext(),UserGroupPurchaseOrderDetailActivity.class);
			intent.putExtra("promotion_order_id", info.getId());
			v.getContext().startActivity(intent);
		}
	};
	
	/**
	 * Books using the order's barber id and the promotion log id of the first voucher only. An
	 * order with a null or empty voucher list does nothing.
	 */
	private View.OnClickListener bespeakClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			PromotionOrderInfo info = (PromotionOrderInfo)v.getTag();
			if(info.getVouchers()!=null && info.getVouchers().size()>0) {
				CouponInfo firstCouponInfo = info.getVouchers().get(0);
				BespeakActivity.startMeForPromotion(v.getContext(), info.getBarberId(), firstCouponInfo.getPromotionLogId());
			}
		}
	};
	
	
	
	private View.OnClickListener unpayOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			PromotionOrderInfo data = (PromotionOrderInfo)v.getTag();
			Intent intent = new Intent(v.getContext(), OrderPayActivity.class);
			// The whole order object goes into the intent, which the putExtra overloads allow only
			// for a Parcelable or Serializable type.
			intent.putExtra("promotion_order_info", data);
			v.getContext().startActivity(intent);
		}
	};
	
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 final PromotionOrderInfo data = (PromotionOrderInfo)v.getTag();
			 String message = "确定删除这条约惠订单吗？";
			// The request is sent only from the Runnable given to the dialog, so nothing is
			// deleted until the user confirms.
			CommonDialog.AlertDialog(v.getContext(), "提示", message,
					new Runnable() {

						@Override
						public void run() {
							// The user is read from preferences at confirm time. Its id and token
							// go with the delete request, whose result arrives in
							// promotionDetailHttpListener.
							UserInfo user = new UserPreferences(v.getContext()).getUser();
							UserTask.deleteUserGroupPurchase(v.getContext(), user.getUserid(), user.getToken(), data.getId(), promotionDetailHttpListener).startRequest();
						}
					}, null).show();
		}
	};
	
	public UserGroupPurchaseOrderRecyclerAdapter(Context context) {
		// The context must be a BaseActivity, otherwise this cast throws ClassCastException.
		activity = (BaseActivity)context;
		// Logos get rounded corners of radius 5 and are cached in memory and on disc. RGB_565 uses
		// two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_loading)
		.displayer(new RoundedBitmapDisplayer(5))
		.showImageForEmptyUri(R.drawable.icon_loading_failure)
		.showImageOnFail(R.drawable.icon_loading_failure)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * Replaces the whole list and keeps the caller's list itself, not a copy. A null argument
	 * becomes an empty list, so getAdapterItemCount never dereferences null.
	 */
	public void update(ArrayList<PromotionOrderInfo> dataList) {
		if(dataList == null){
			dataList = new ArrayList<PromotionOrderInfo>(); 
		}
		datas = dataList;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends a further page after the rows already shown. A null argument is treated as an empty
	 * page.
	 */
	public void addList(List<PromotionOrderInfo> list) {
		if(list == null){
			list = new ArrayList<PromotionOrderInfo>(); 
		}
		datas.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Builds a copy without entries whose id matches, then swaps it in and redraws. For example,
	 * ids [5, 7, 9] with delete(7) leave [5, 9].
	 */
	public void delete(long id) {
		ArrayList<PromotionOrderInfo> cloneInfos = new ArrayList<>(datas);
		for(int i = 0; i < cloneInfos.size(); ++i) {
			PromotionOrderInfo info = cloneInfos.get(i);
			if(info.getId() == id) {
				cloneInfos.remove(i);
			}
		}
		datas = cloneInfos;
		notifyDataSetChanged();
	}
	
	@Override
	public void clear() {
		// Empties the list and notifies the RecyclerView, so the view redraws empty.
		if(datas != null)
			datas.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getAdapterItemCount() {
		return datas.size();
	}

	/**
	 * Every row returns header id 0 and view type 0, so all rows share one layout and one holder
	 * type.
	 */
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
		// Passing the parent with attachToRoot false inflates the row without adding it. The
		// params are then set to full width and content height.
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_purchase_order, parent, false);
		convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		ViewHolder holder = new ViewHolder(convertView);
		return holder;
	}

	@Override
	public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder,
			int position) {
		if(orgiHolder instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder)orgiHolder;
			PromotionOrderInfo info = datas.get(position);
			PromotionInfo promotionInfo = info.getPromotion();
			ImageLoader.getInstance().displayImage(promotionInfo.getLogo(),
					holder.ivIcon, options);
			// These tags are what the click listeners cast back to PromotionOrderInfo.
			holder.ivCancel.setTag(info);
			holder.ivCancel.setOnClickListener(deleteClickListener);
			holder.btnBespeak.setTag(info);
			holder.btnBespeak.setOnClickListener(bespeakClickListener);
			// Shop name is appended only when non-empty: barber "A" and shop "B" give "A • B", and
			// an empty shop leaves just "A".
			String name = promotionInfo.getBarberName();
			if(!TextUtils.isEmpty(promotionInfo.getShopName())) {
				name += " • " + promotionInfo.getShopName();
			}
			holder.tvName.setText(name);
			// "#.##" keeps at most two decimals and drops trailing zeros: 12.5 gives "12.5", 30.0
			// gives "30", and 9.999 rounds to "10".
			DecimalFormat df = new DecimalFormat("#.##");
			String price = df.format(info.getAmount());
			holder.tvContent.setText(promotionInfo.getProjectName() + " ￥" + price );
			CouponInfo firstCouponInfo = null;
			if(info.getVouchers()!=null && info.getVouchers().size()>0) {
				firstCouponInfo = info.getVouchers().get(0);
			}
			if(firstCouponInfo!=null) {
				String endTime = firstCouponInfo.getUseEndTime();
				// Keeps only the text before the first space, so a "date time" value shows just
				// its date part.
				endTime = endTime.substring(0,endTime.indexOf(" "));
				String[] times = new String[] { "有效期至：", endTime };
				// The label part is drawn grey (0xff999999) and the date red (0xffee6261).
				SpannableStringUtil.setTextViewColorString(holder.tvTime, times, new int[] { 
						0xff999999,
						0xffee6261
						});
			}else {
				holder.tvTime.setText("");
			}
			// The button is hidden, and the status reset, on every bind because holders are
			// reused. Without this, a recycled row would keep the previous order's button and
			// text.
			holder.btnBespeak.setVisibility(View.GONE);
			String statusName = "";
			int statusColor = 0xff666666;
			// Checks run in priority order. Status 3 means closed regardless of payment. Next, pay
			// status 1 with a positive amount means unpaid. Otherwise refund status decides. An
			// order with pay status 1 and amount 0 skips the unpaid branch; if refund status and
			// status are both 1, it shows as unconsumed.
			if(info.getStatus() == 3) {
				statusName = "已关闭";
			}else if(info.getPayStatus() == 1 && info.getAmount() > 0) {
				statusName = "未支付";
				statusColor = 0xffee6261;
				holder.btnBespeak.setText("去支付");
				holder.btnBespeak.setVisibility(View.VISIBLE);
				// The same button is reused for payment, so its listener is swapped here and
				// swapped back to booking in the unconsumed branch.
				holder.btnBespeak.setOnClickListener(unpayOnClickListener);
			} else {
				if(info.getRefundStatus() == 1) {
					if(info.getStatus() == 1) {
						statusName = "未消费";
						statusColor = activity.getResources().getColor(R.color.common_green_color);
						// The booking button appears only while the order has no appointment time.
						if(TextUtils.isEmpty(info.getAppointTime())) {
							holder.btnBespeak.setText("去预约");
							holder.btnBespeak.setVisibility(View.VISIBLE);
							holder.btnBespeak.setOnClickListener(bespeakClickListener);
						}
					}else if(info.getStatus() == 2) {
						statusName = "已消费";
					}
				}else if(info.getRefundStatus() == 2) {
					statusName = "已退款";
				}else if(info.getRefundStatus() == 3) {
					statusName = "退款中";
				}else if(info.getRefundStatus() == 4) {
					statusName = "退款失败";
				} 
			}
			holder.tvOrderStatus.setText(statusName);
			holder.tvOrderStatus.setTextColor(statusColor);
			holder.obliqueView.setVisibility(View.GONE);
			// The corner tag "券" shows only when the order carries a coupon.
			if(info.getCoupon()!=null) {
				holder.obliqueView.setVisibility(View.VISIBLE);
				holder.obliqueView.setTagText("券");
			}else {
				holder.obliqueView.setVisibility(View.GONE);
			}
			holder.layoutCouponLeft.setTag(info);
			holder.layoutCouponLeft.setOnClickListener(detailClickListener);
			holder.layoutCouponRight.setTag(info);
			holder.layoutCouponRight.setOnClickListener(detailClickListener);
		}
	}
	/**
	 * Caches the row's child views once per holder, so binding skips repeated findViewById
	 * lookups.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public View layoutItem;
		public ImageView ivIcon;
		public ImageView ivCancel;
		public TextView tvName;
		public TextView tvOrderStatus;
		public TextView tvTime;
		public TextView tvContent;
		public View layoutCouponLeft;
		public View layoutCouponRight;
		public ObliqueTagView obliqueView;
		public Button btnBespeak;

		public ViewHolder(View convertView) {
			super(convertView);
			layoutItem = convertView.findViewById(R.id.layoutItem);
			ivIcon = (ImageView)convertView.findViewById(R.id.ivIcon);
			ivCancel = (ImageView)convertView.findViewById(R.id.ivCancel);
			tvName = (TextView)convertView.findViewById(R.id.tvName);
			tvOrderStatus = (TextView)convertView.findViewById(R.id.tvOrderStatus);
			tvTime = (TextView)convertView.findViewById(R.id.tvTime);
			tvContent = (TextView)convertView.findViewById(R.id.tvContent);
			layoutCouponLeft = convertView.findViewById(R.id.layoutCouponLeft);
			layoutCouponRight = convertView.findViewById(R.id.layoutCouponRight);
			obliqueView = (ObliqueTagView)convertView.findViewById(R.id.obliqueView);
			btnBespeak = (Button)convertView.findViewById(R.id.btnBespeak);
		}
	}
	
	/**
	 * Handles the delete response. The item is removed only when the request parameters contain
	 * "promotionLogId", and that value must be a Long for the cast to long. The success toast
	 * shows either way.
	 */
	HttpListener<PromotionInfo> promotionDetailHttpListener = new HttpListener<PromotionInfo>() {

		@Override
		public void onSuccess(PromotionInfo orderInfo, ResponseGenericityResult<PromotionInfo> result) {
			super.onSuccess(orderInfo, result);
			HashMap<String, Object> requestParam = (HashMap<String, Object>)result.requestParam;
			if(requestParam != null && requestParam.containsKey("promotionLogId")) {
				long promotionLogId = (long)requestParam.get("promotionLogId");
				UserGroupPurchaseOrderRecyclerAdapter.this.delete(promotionLogId);
			}
			CommonUI.showToast(activity, "删除约惠订单成功");
		}

		@Override
		public void onFailure(HttpException error, ResponseGenericityResult<PromotionInfo> result) {
			super.onFailure(error, result);
			// A relogin code goes to the activity's reLogin. Any other failure shows a toast of
			// the form "code:message".
			if(result.code == ResponseCode.RESPONSE_RELOGIN) {
				activity.reLogin();
			}else {
				CommonUI.showToast(activity, result.code + ":" + result.message);
			}
			
		}
	};
}
