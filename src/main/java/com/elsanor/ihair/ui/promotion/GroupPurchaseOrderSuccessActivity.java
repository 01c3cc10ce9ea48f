/*
 * Shows one group-purchase order and its list of vouchers. The order comes from one of two places.
 * If the Intent has a "promotion_order_id", the order is requested by id with the stored user's id
 * and token, and the handler fills the view when the answer arrives. If it has a
 * "promotion_order_info", the parcelled order is shown at once. Both paths set promotionOrderInfo
 * and then call initDataView. The two buttons and the per-voucher booking click all read that
 * shared field, so they do nothing until an order has loaded.
 */
package com.elsanor.ihair.ui.promotion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.CouponInfo;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.user.UserGroupPurchaseOrderDetailActivity;
import com.elsanor.ihair.user.R;
import com.zalvotor.android.util.CommonUI;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GroupPurchaseOrderSuccessActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout layoutCouponContainer;
	
	private Button btnGroupPurchaseList;
	private Button btnGotoBuy;
	
	private TextView tvProjectName;
	private TextView tvCouponNum;
	
	private long promotionOrderId;
	/**
	 * Stays null until an order is loaded by either path. While it is null, both buttons do
	 * nothing.
	 */
	private PromotionOrderInfo promotionOrderInfo;
	
	/**
	 * 图片加载配置
	 */
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_purchase_order_success);
		context = this;
		
		// initView must run first, because initDataView writes into the views it looks up.
		initView();
		initData();
	}
	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tvTitle)).setText("订单详情");
						
		layoutCouponContainer = (LinearLayout) findViewById(R.id.layoutCouponContainer);
		layoutCouponContainer.setOrientation(LinearLayout.VERTICAL);
		
		btnGroupPurchaseList = (Button) findViewById(R.id.btnGroupPurchaseList);
		btnGotoBuy = (Button) findViewById(R.id.btnGotoBuy);
		
		tvProjectName = (TextView)findViewById(R.id.tvProjectName);
		tvCouponNum = (TextView)findViewById(R.id.tvCouponNum);
				
		btnGroupPurchaseList.setOnClickListener(this);
		btnGotoBuy.setOnClickListener(this);
	}
	private void initData() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_loading_failure) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_loading_failure) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();		
		// The id takes precedence when both extras are present. When neither is present, nothing
		// is loaded and the screen stays empty.
		if (getIntent().hasExtra("promotion_order_id")) {
			promotionOrderId = getIntent().getLongExtra("promotion_order_id", 0);
			UserInfo user = new UserPreferences(context).getUser();
			UserTask.getUserGroupPurchaseDetail(context, handler, user.getUserid(), user.getToken(), promotionOrderId);
		}
		else if (getIntent().hasExtra("promotion_order_info")) {
			promotionOrderInfo = getIntent().getParcelableExtra("promotion_order_info");
			initDataView();
		}
	}
	
	/**
	 * Rebuilds the voucher rows from promotionOrderInfo. It does nothing when the order or its
	 * promotion is null. removeAllViews clears the old rows, so calling it again replaces them
	 * rather than adding more.
	 */
	private void initDataView() {
		if (promotionOrderInfo != null && promotionOrderInfo.getPromotion() != null) {
			//初始化UI数据
			tvProjectName.setText(promotionOrderInfo.getPromotion().getName());
			tvCouponNum.setText("共" + promotionOrderInfo.getQuantity() + "张");
			DecimalFormat df = new DecimalFormat("#.##");
			
			if (promotionOrderInfo.getVouchers() != null) {
				ArrayList<CouponInfo> couponInfos = promotionOrderInfo.getVouchers();
				layoutCouponContainer.removeAllViews();
				for(int i = 0; i < couponInfos.size(); i++) {
					View view = LayoutInflater.from(context).inflate(R.layout.item_group_purchase_order_detail, null);
					CouponInfo info = couponInfos.get(i);
					//生成编码和状态
					TextView tvCouponCode = (TextView) view.findViewById(R.id.tvCouponCode);
					TextView tvCouponStatus = (TextView) view.findViewById(R.id.tvCouponStatus);
					
					String couponStatus = "";
					String couponAction = "";
					// Grey is the colour for every state except unused (red) and booked (green).
					// The action text stays empty for gifted, expired and all refund states.
					int couponColor = 0xff999999;
					if (info.getRefundStatus() == 1) {//正常
						if (info.getStatus() == 1) {//未使用
							couponStatus = "未使用";
							couponAction = "预约";
							couponColor = getResources().getColor(R.color.common_red_color);
							// Only a normal, unused voucher is clickable. The tag carries the
							// voucher to bespeakClickListener.
							view.setTag(info);
							view.setOnClickListener(bespeakClickListener);
						}
						else if (info.getStatus() == 2) {//已预约
							couponStatus = "已预约";
							couponAction = "查看";
							couponColor = getResources().getColor(R.color.common_green_color);
						}
						else if (info.getStatus() == 3) {//已消费
							couponStatus = "已消费";
							couponAction = "查看";
						}
						else if (info.getStatus() == 4) {//已赠送
							couponStatus = "已赠送";
						}
						else if (info.getStatus() == 5) {//已失效
							couponStatus = "已失效";
						}	
					}
					else if (info.getRefundStatus() == 2) {//退款成功
						couponStatus = "已退款";
					}
					else if (info.getRefundStatus() == 3) {//退款中
						couponStatus = "退款中";
					}
					else if (info.getRefundStatus() == 4) {//退款失败
						couponStatus = "退款失败";
					}
					
					// For example, a code with refund status 1 and status 2 shows as "code (已预约)"
					// with a green "查看".
					tvCouponCode.setText(info.getCode() + " (" + couponStatus + ")");
					tvCouponStatus.setText(couponAction);
					tvCouponStatus.setTextColor(couponColor);
					
					layoutCouponContainer.addView(view);
					// Adds a 1-pixel separator between rows but not after the last one. For 3
					// vouchers the container holds 3 rows and 2 lines.
					if (i != couponInfos.size() - 1) {
						View line = new View(context);
						line.setBackgroundColor(context.getResources().getColor(R.color.common_line_color));
						layoutCouponContainer.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
					}
				}
			}
		}
	}
	
	/**
	 * Starts booking for the tapped voucher. It uses the barber of the whole order and the
	 * voucher's own promotion log id. It is only attached after promotionOrderInfo was set, so
	 * that field is non-null when the listener runs.
	 */
	private View.OnClickListener bespeakClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			CouponInfo couponInfo = (CouponInfo) view.getTag();
			BespeakActivity.startMeForPromotion(view.getContext(), promotionOrderInfo.getBarberId(), couponInfo.getPromotionLogId());
		}
	};
	
	/**
	 * Takes message 1145, whose obj is a ResponseResult. On code 0 its data is treated as a
	 * PromotionOrderInfo and shown. The relogin code triggers reLogin. Any other code shows the
	 * server message as a toast and leaves the screen as it was.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//更新订单信息
			case 1145:
			{
				ResponseResult responseResult = (ResponseResult) msg.obj;
				if (responseResult.code == 0) {
					promotionOrderInfo = (PromotionOrderInfo) responseResult.data; 
					initDataView();
				} else if (responseResult.code == ResponseCode.RESPONSE_RELOGIN) {
					reLogin();			
				} else {
					CommonUI.showToast(context, responseResult.message);
				}
			}
			break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGroupPurchaseList:
			// Opens the order detail screen by the loaded order's id and then closes this one.
			// Before any order loads, the tap is ignored.
			if (promotionOrderInfo != null) {
				Intent intent = new Intent(context, UserGroupPurchaseOrderDetailActivity.class);
				intent.putExtra("promotion_order_id", promotionOrderInfo.getId());
				startActivity(intent);
				finish();
			}
			break;
		case R.id.btnGotoBuy:
			// Opens the promotion's web page by id and scope, then closes this screen. It needs
			// both the order and its promotion.
			if (promotionOrderInfo != null && promotionOrderInfo.getPromotion() != null) {
				WebViewActivity.startPromotionUrl(context, promotionOrderInfo.getPromotion().getId(), promotionOrderInfo.getPromotion().getScope());
				finish();
			}
			break;
		default:
			break;
		}
	}
	
}
