/*
 * Shows one group-purchase order and its first voucher, and lets the user pay, book, open the
 * booking or ask for a refund. The order arrives in one of two ways. An id extra makes the
 * activity fetch it through UserTask, and the reply comes back to the handler as message 1145. A
 * parcelable extra is shown at once. initDataView fills the views from the shared
 * promotionOrderInfo field and then calls updateButtonStatus and updateStatus. A refund confirmed
 * in the dialog sends message 1149, which fetches the order again. Otto events close the screen
 * after payment or fetch the order again after a refund change.
 */
package com.elsanor.ihair.ui.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.otto.Subscribe;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.CouponInfo;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.PaySuccess;
import com.elsanor.ihair.otto.model.UserCouponRefundChange;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.order.OrderPayActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.CommonDialog;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.util.TimeUtil;

import java.text.DecimalFormat;

/**
 * 团购订单详情
 */
public class UserGroupPurchaseOrderDetailActivity extends BaseActivity implements android.view.View.OnClickListener{

	/**
	 * Reuses the toolbar's action view as the refund trigger; initDataView shows it only for
	 * refundable paid orders.
	 */
	private TextView tvRefund;
	private TextView tvOrderEndTime;
	private TextView tvTicketNum;
	private TextView tvTotalPrice;
	private TextView tvTime;
	private TextView tvStatus;
	private ImageView ivIcon;
	private TextView tvProjectName;
	private TextView tvProjectContent;
	private TextView tvProjectPrice;
	private TextView tvVouchersPrice;
	private View layoutVouchers;
	private TextView tvAppointment;
	
	private Button btnPay;
	private View layoutPromotion;
	private View lvGroup;
	
	/**
	 * The order being shown. It stays null until the parcelable extra is read or message 1145
	 * succeeds, and the listeners and refund code check it first.
	 */
	private PromotionOrderInfo promotionOrderInfo;
	/**
	 * The id sent with every detail request. It comes from the extra, or from the loaded order
	 * before a refund or on a refund-change event, and stays 0 if none of these set it.
	 */
	private long promotionOrderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setOttoRegister(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_purchase_order_detail);
		context = this;
		// initView must come first, because the parcelable path in initData calls initDataView
		// synchronously and writes to these views.
		initView();
		initData();
		
	}
	
	private OnClickListener orderClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the order that updateButtonStatus stored on the button, not the activity
			// field. The booking is the one made with its first voucher.
			PromotionOrderInfo promotionOrderInfo = (PromotionOrderInfo)v.getTag();
			UserOrderDetailActivity.startMe(v.getContext(), promotionOrderInfo.getVouchers().get(0).getOrderLogId());
		}
	};
	
	// 预约
	private OnClickListener bespeakClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			PromotionOrderInfo promotionOrderInfo = (PromotionOrderInfo)v.getTag();
			// With no vouchers the click does nothing, because booking needs the first voucher's
			// promotion log id.
			if(promotionOrderInfo.getVouchers()!=null && promotionOrderInfo.getVouchers().size()>0){
				CouponInfo couponInfo = promotionOrderInfo.getVouchers().get(0);
				BespeakActivity.startMeForPromotion(v.getContext(),
						promotionOrderInfo.getBarberId(),
						couponInfo.getPromotionLogId());
			}

		}
	};
	/**
	 * Reads the activity field rather than the view tag; the literal 3 is the same value onRefund
	 * passes to userOrderRefund.
	 */
	private OnClickListener payClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (promotionOrderInfo != null) {
				OrderPayActivity.startMe(context, promotionOrderInfo, 3);

			}
		}
	};

	private void initView() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("约惠券详情");
		
		// Clicks on this view reach onClick through its tvAction case, which opens the refund
		// dialog.
		tvRefund=(TextView)findViewById(R.id.tvAction);
		tvRefund.setText("退款");
		tvRefund.setOnClickListener(this);
		
		lvGroup=findViewById(R.id.lvGroup);
		layoutVouchers = findViewById(R.id.layoutVouchers);
		layoutPromotion=findViewById(R.id.layoutPromotion);
		layoutPromotion.setOnClickListener(this);
		
		
		btnPay=(Button)findViewById(R.id.btnPay);
		
		ivIcon=(ImageView)findViewById(R.id.ivIcon);
		tvProjectName=(TextView)findViewById(R.id.tvProjectName);
		tvProjectContent=(TextView)findViewById(R.id.tvProjectContent);
		tvProjectPrice=(TextView)findViewById(R.id.tvProjectPrice);
		tvOrderEndTime=(TextView)findViewById(R.id.tvOrderEndTime);
		tvTicketNum=(TextView)findViewById(R.id.tvTicketNum);
		tvTotalPrice=(TextView)findViewById(R.id.tvTotalPrice);
		tvTime=(TextView)findViewById(R.id.tvTime);
		tvStatus=(TextView)findViewById(R.id.tvStatus);
		tvVouchersPrice = (TextView)findViewById(R.id.tvVouchersPrice);
		tvAppointment = (TextView) findViewById(R.id.tvAppointment);
		
		// The activity's onClick has no case for btnPay, and updateButtonStatus replaces this
		// listener whenever it shows the button.
		btnPay.setOnClickListener(this);
	}


	/**
	 * Built in initData before either data path can reach initDataView, which passes it to every
	 * logo load.
	 */
	DisplayImageOptions options;
	
	private void initData() {
		// 初始化图片加载选项
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.displayer(new RoundedBitmapDisplayer(5))
				.showImageForEmptyUri(R.drawable.icon_loading_failure)
				.showImageOnFail(R.drawable.icon_loading_failure)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// The id extra wins if both extras are present. With neither extra, nothing loads and the
		// views keep their layout defaults.
		if(this.getIntent().hasExtra("promotion_order_id")){
			promotionOrderId = this.getIntent().getLongExtra("promotion_order_id", 0);
			UserInfo userInfo = new UserPreferences(context).getUser();		
			UserTask.getUserGroupPurchaseDetail(context, handler, userInfo.getUserid(), userInfo.getToken(), promotionOrderId);
		}else if(this.getIntent().hasExtra("promotion_order_info")){
			promotionOrderInfo = this.getIntent().getParcelableExtra("promotion_order_info");
			initDataView();
		}
	}
	
	private void initDataView(){
	
		// If the order has no promotion, no view is filled and no button is shown.
		if(promotionOrderInfo!=null &&promotionOrderInfo.getPromotion()!=null){
            PromotionInfo promotion = promotionOrderInfo.getPromotion();

            String text = promotion.getBarberName();
            if(!TextUtils.isEmpty(promotion.getShopName())){
                text += " • " + promotion.getShopName();
            }

			tvProjectName.setText(text);
			tvProjectContent.setText(promotion.getShortIntro());

            // "#.##" gives at most two decimals and drops trailing zeros, so 30.0 shows "30",
            // 12.50 shows "12.5" and 9.999 rounds to "10".
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
			tvProjectPrice.setText("￥"+decimalFormat.format(promotionOrderInfo.getAmount()));
			
			// Refund shows only for a status other than 2 or 3, a payStatus of 2 and a
			// refundStatus of 1 or 4. For example, status 1 with payStatus 2 and refundStatus 4
			// shows it, while refundStatus 3 hides it.
			if(promotionOrderInfo.getStatus()!=2 
	        		&& promotionOrderInfo.getStatus()!=3 
	        		&& promotionOrderInfo.getPayStatus()==2
					&& (promotionOrderInfo.getRefundStatus()==1 
					|| promotionOrderInfo.getRefundStatus()==4)){
				tvRefund.setVisibility(View.VISIBLE);
			}else{
				tvRefund.setVisibility(View.GONE);
			}
			
			if(promotionOrderInfo.getCoupon()!=null){
				layoutVouchers.setVisibility(View.VISIBLE);
				tvVouchersPrice.setText("-"+decimalFormat.format(promotionOrderInfo.getCoupon().getAmount()));
			}else{
				layoutVouchers.setVisibility(View.GONE);
			}
			
			// A non-empty appointTime must be a number string; Long.parseLong throws
			// NumberFormatException otherwise.
			if (TextUtils.isEmpty(promotionOrderInfo.getAppointTime())) {
				tvAppointment.setText("暂无");
			}else{
				long time = Long.parseLong(promotionOrderInfo
						.getAppointTime());
				tvAppointment.setText(TimeUtil.getStandardTime(time,
						TimeUtil.FormatTimeType.SimpleDateTime));
			}
			updateButtonStatus();

			// Keeps only the text before the first space, so the string is expected to contain
			// one; "A B" becomes "A".
			String orderEndTime = promotionOrderInfo.getPromotion().getOrderEndTime();
			orderEndTime = orderEndTime.substring(0, orderEndTime.indexOf(" "));
			tvOrderEndTime.setText(orderEndTime);
			tvTime.setText(promotionOrderInfo.getAddtime());
			tvTotalPrice.setText(decimalFormat.format(promotionOrderInfo.getAmount())+"元");

			// Universal Image Loader loads the logo asynchronously and shows the loading or
			// failure drawables from options meanwhile.
			ImageLoader.getInstance().displayImage(promotion.getLogo(), ivIcon, options);
			
			promotionOrderInfo.getVouchers();

			updateStatus(promotionOrderInfo);
		}
	}
	
	private void updateButtonStatus(){

		// The tag is set even while the button is hidden, because the order and bespeak listeners
		// read the order from it.
		btnPay.setTag(promotionOrderInfo);
		btnPay.setVisibility(View.GONE);

		// Status 3 leaves the button hidden whatever the payment or refund state.
		if(promotionOrderInfo.getStatus() == 3) return;

		// An unpaid order with an amount of 0 skips paying and falls to the booking check, which
		// needs refundStatus 1 and status 1.
		if(promotionOrderInfo.getPayStatus()==1
				&& promotionOrderInfo.getAmount() > 0.00){
			btnPay.setText("去支付");
			btnPay.setOnClickListener(payClickListener);
			btnPay.setVisibility(View.VISIBLE);
		}else if(promotionOrderInfo.getRefundStatus()==1
				&& promotionOrderInfo.getStatus()==1){

			// With no appointment time the button books; otherwise it opens the existing booking.
			if(TextUtils.isEmpty(promotionOrderInfo.getAppointTime())){
				btnPay.setText("去预约");
				btnPay.setOnClickListener(bespeakClickListener);
				btnPay.setVisibility(View.VISIBLE);
			}else{
				btnPay.setText("查看预约订单");
				btnPay.setOnClickListener(orderClickListener);
				btnPay.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	private void updateStatus(PromotionOrderInfo orderInfo){
		String text = "";
		// Opaque grey is kept for used, gifted and expired vouchers and for every refund state;
		// only unused (red) and booked (green) change it.
		int color = 0xff999999;

		CouponInfo couponInfo = null;
		if(orderInfo.getVouchers()!=null && orderInfo.getVouchers().size()>0){
			couponInfo = orderInfo.getVouchers().get(0);
		}
		
		if(couponInfo !=null){
			tvTicketNum.setText(couponInfo.getCode());
			lvGroup.setVisibility(View.VISIBLE);
			
			// When the order's refundStatus is 1, the first voucher's usage status decides the
			// text; otherwise the voucher's own refund status does. A voucher refundStatus of 1,
			// or any unlisted code, leaves the text empty.
			if(orderInfo.getRefundStatus()==1){
				if(couponInfo.getStatus()==1){
					text = "未消费";
					color=getResources().getColor(R.color.common_red_color);
				}else if(couponInfo.getStatus()==2){
					text = "已预约";
					color=getResources().getColor(R.color.common_green_color);
				}else if(couponInfo.getStatus()==3){
					text = "已消费";
				}else if(couponInfo.getStatus()==4){
					text = "已赠送";
				}else if(couponInfo.getStatus()==5){
					text = "已失效";
				}
			}else if(couponInfo.getRefundStatus()==1){
			}else if(couponInfo.getRefundStatus()==2){
				text = "已退款";
			}else if(couponInfo.getRefundStatus()==3){
				text = "退款中";
			}else if(couponInfo.getRefundStatus()==4){
				text = "退款失败";
			}
			
			
			tvStatus.setText(text);
			tvStatus.setTextColor(color);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutPromotion:
			// Nothing opens until an order is loaded; the promotion's id and scope choose the
			// page.
			if(promotionOrderInfo!=null){
				WebViewActivity.startPromotionUrl(context, promotionOrderInfo.getPromotion().getId(),
						promotionOrderInfo.getPromotion().getScope());
			}
			break;
		case R.id.tvAction:
			onRefund();
			break;
		}
		
	}
	
	/**
	 * 退款
	 */
	private void onRefund(){
		// The Runnable runs when the user confirms. Only the first voucher's id is sent, as a
		// decimal string.
		CommonDialog.AlertDialog(context, "申请退款", "申请退款等待审核成功后，如有使用抵金券也会一起返回", new Runnable() {
			@Override
			public void run() {
				if(promotionOrderInfo != null){
					CouponInfo couponInfo = null;
					if(promotionOrderInfo.getVouchers()!=null && promotionOrderInfo.getVouchers().size()>0){
						couponInfo = promotionOrderInfo.getVouchers().get(0);
					}
					
					if(couponInfo == null){
						return;
					}
					// Saved so the 1149 success branch fetches this same order again.
					promotionOrderId = promotionOrderInfo.getId();
					String vouchers = couponInfo.getId()+"";
					
					UserInfo userInfo = new UserPreferences(context).getUser();
					UserTask.userOrderRefund(context, handler, userInfo.getUserid(), userInfo.getToken(), 3, promotionOrderId ,vouchers);

				}
			}
		}, null).show();
	}
	
	/**
	 * Created with the no-argument constructor during activity construction, so it binds to the
	 * main looper and updates views on the UI thread. Message 1145 carries the order detail and
	 * 1149 the refund result.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResponseResult responseResult;
			switch (msg.what) {
			case 1145:
				responseResult = (ResponseResult) msg.obj;
				// Code 0 means success: the reply's data replaces the shown order, and all views
				// and the button are rebuilt.
				if (responseResult.code == 0) {
					promotionOrderInfo = (PromotionOrderInfo)responseResult.data;
					initDataView();
				} else if (responseResult.code == ResponseCode.RESPONSE_RELOGIN) {
					reLogin();
				} else {
					CommonUI.showToast(context, responseResult.message);
				}
				break;
			case 1149:
				responseResult = (ResponseResult) msg.obj;
				if (responseResult.code == 0) {
					CommonUI.showToast(context, "退款申请成功");
					UserInfo userInfo = new UserPreferences(context).getUser();
					// Fetches the order again so the refund and status views reflect the new
					// refund state through message 1145.
					UserTask.getUserGroupPurchaseDetail(context, handler, userInfo.getUserid(), userInfo.getToken(), promotionOrderId);
				} else if (responseResult.code == ResponseCode.RESPONSE_RELOGIN) {
					reLogin();
				} else {
					CommonUI.showToast(context, responseResult.message);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * After a successful payment the screen closes instead of fetching the now-stale order again.
	 */
	@Subscribe
	public void PaySuccess(PaySuccess paySuccess) {
		
		finish();
	}
	
	@Subscribe
	public void UserCouponRefundChange(UserCouponRefundChange userCouponRefundChange) {
		// If no order has loaded yet, the id from the extra, or 0, is used for the refetch.
		if(promotionOrderInfo!=null){
			promotionOrderId = promotionOrderInfo.getId();
		}

		UserInfo userInfo = new UserPreferences(context).getUser();		
		UserTask.getUserGroupPurchaseDetail(context, handler, userInfo.getUserid(), userInfo.getToken(), promotionOrderId);
	}
}
