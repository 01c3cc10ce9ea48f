/*
 * Shows the price breakdown of a booked appointment and lets the user pay it with Alipay or WeChat
 * Pay. The order arrives as a BespeakOrderInfo intent extra, the chosen channel is kept in
 * payType, and gotoPay hands the order id to PaymentTask with handler as the callback. Message
 * 1092 starts the Alipay SDK on a worker thread whose result comes back through alipayHandler,
 * while 1093 sends a WeChat PayReq whose result arrives later as an Otto WXPayResp event. Either
 * success opens the user order list and posts BespeakSuccess before finishing, and both the back
 * key and toolbar navigation ask before leaving.
 */
package com.elsanor.ihair.ui.bespeak;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elsanor.ihair.constant.WechatConstants;
import com.elsanor.ihair.http.PaymentTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.model.PayInfo;
import com.elsanor.ihair.model.UserEventInfo;
import com.elsanor.ihair.otto.model.BespeakSuccess;
import com.elsanor.ihair.otto.model.WXPayResp;
import com.elsanor.ihair.pay.AlipayResult;
import com.elsanor.ihair.pay.TenpayInfo;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.user.UserOrderActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.CommonDialog;
import com.elsanor.ihair.view.CustomToast;

import java.net.URLDecoder;
import java.text.DecimalFormat;

public class BespeakComfirmPayActivity extends BaseActivity implements
		View.OnClickListener {

	/** 项目名称 */
	private TextView tvProjectName;
	/** 项目定价 */
	private TextView tvProjectPrice;
	/** 实付价格 */
	private TextView tvTotalPrice;
	/** 折扣描述 */
	private TextView tvDiscount;
	/** 减免价格 */
	private TextView tvMinusPrice;
	/** 折扣后价格 */
	private TextView tvDiscountPrice;
	/** 支付宝选择 */
	private ImageView btnAlipay;
	/** 微信选择 */
	private ImageView btnWeixin;
	/** 支付宝布局 */
	private View layoutAlipay;
	/** 微信布局 */
	private View layoutWeixin;
	/** 优惠券布局 */
	private View layoutCoupon;
	/** 折扣布局 */
	private View layoutDiscount;
	/** 确定支付按钮 */
	private Button btnPay;

	/** 支付方式 1 -- 支付宝  2 -- 微信 */
	private int payType = 1;
	/** 预约信息显示数据 */
	private BespeakOrderInfo info;

	/** 微信支付 */
	private IWXAPI api;

	private UserEventInfo userEventInfo;


	DisplayImageOptions options;

	/**
	 * Channel codes stored in payType and matched in switchPayWay and gotoPay; onClick passes the
	 * literals 1 and 2, which equal these two values.
	 */
	public static final int PAY_CHANNEL_CODE_ALIPAY_APP = 1;
	public static final int PAY_CHANNEL_CODE_WEIXIN_APP = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Turns on Otto bus registration, which the WXPayResp subscriber below needs in order to
		// receive WeChat payment results.
		setOttoRegister(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bespeak_comfirm_pay);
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
				showExitDialog();
			}
		});
		((TextView) findViewById(R.id.tvTitle)).setText("确认订单");
		tvProjectName = (TextView) findViewById(R.id.tvProjectName);
		tvProjectPrice = (TextView) findViewById(R.id.tvProjectPrice);
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		tvDiscount = (TextView) findViewById(R.id.tvDiscount);
		tvMinusPrice = (TextView) findViewById(R.id.tvMinusPrice);
		tvDiscountPrice = (TextView) findViewById(R.id.tvDiscountPrice);
		btnAlipay = (ImageView) findViewById(R.id.btnAlipay);
		btnWeixin = (ImageView) findViewById(R.id.btnWeixin);
		layoutAlipay = findViewById(R.id.layoutAlipay);
		layoutWeixin = findViewById(R.id.layoutWeixin);
		layoutCoupon = findViewById(R.id.layoutCoupon);
		layoutDiscount = findViewById(R.id.layoutDiscount);
		btnPay = (Button) findViewById(R.id.btnPay);
		btnPay.setOnClickListener(this);
		btnAlipay.setOnClickListener(this);
		btnWeixin.setOnClickListener(this);
		layoutAlipay.setOnClickListener(this);
		layoutWeixin.setOnClickListener(this);
		layoutCoupon.setOnClickListener(this);
	}

	/**
	 * The WeChat API is created with a null app id; the real app id comes from the server's pay
	 * data and is registered in payByTenpayMSP just before each request.
	 */
	private void initData() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, null);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_user)
				.showImageForEmptyUri(R.drawable.icon_loading_failure)
				.showImageOnFail(R.drawable.icon_loading_failure)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Without the extra, info stays null, no prices are shown and gotoPay does nothing when
		// the pay button is pressed.
		if (getIntent().hasExtra("bespeak_order_info")) {
			info = getIntent().getParcelableExtra("bespeak_order_info");
			initDataView();
		}
	}

	/**
	 * Alipay is selected before the null check, so a default channel is set even when there is no
	 * order.
	 */
	private void initDataView() {
		//默认选中支付宝
		switchPayWay(PAY_CHANNEL_CODE_ALIPAY_APP);

		if (info != null) {
			// "#.##" keeps at most two decimals and drops trailing zeros, so 100.0 shows as "100"
			// and 12.5 as "12.5".
			DecimalFormat df = new DecimalFormat("#.##");
			tvProjectName.setText(info.getProjectName());
			//项目价格
			tvProjectPrice.setText(df.format(info.getPrice()) + "元");
			//格式化折扣描述
			tvDiscount.setText("在线支付享受" + df.format(info.getPrepayDiscount()) + "折");

			//减免金额
			double minusPrice = info.getPrice() * (1 - (info.getPrepayDiscount() / 10));
			// prepayDiscount is read in tenths: price 100 with discount 8.5 gives 100 × (1 − 0.85)
			// = 15, shown as "-15元". The discounted price shown next comes from getPrepayPrice,
			// not from this subtraction.
			tvMinusPrice.setText("-" + df.format(minusPrice) + "元");
			//折扣后价格
			tvDiscountPrice.setText(df.format(info.getPrepayPrice()) + "元");

			// A discount of zero or less hides the whole discount row, including the reduction and
			// discounted price.
			if (info.getPrepayDiscount() <= 0) {
				layoutDiscount.setVisibility(View.GONE);
			} else {
				layoutDiscount.setVisibility(View.VISIBLE);
			}



			//不支持微信支付
			if (info.getIsTenpaySupport() == 0) {
				// An isTenpaySupport value of 0 hides the WeChat row; the Alipay row always stays,
				// which matches the default selection above.
				layoutWeixin.setVisibility(View.GONE);
			} else {
				layoutWeixin.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Stores the code, then clears both check marks and sets only the matching one; a code other
	 * than 1 or 2 leaves both unselected, and gotoPay then starts no payment.
	 */
	private void switchPayWay(int payType){
		this.payType = payType;
		btnAlipay.setSelected(false);
		btnWeixin.setSelected(false);
		switch (payType) {
			case PAY_CHANNEL_CODE_ALIPAY_APP:
				btnAlipay.setSelected(true);
				btnWeixin.setSelected(false);
				break;
			case PAY_CHANNEL_CODE_WEIXIN_APP:
				btnAlipay.setSelected(false);
				btnWeixin.setSelected(true);
				break;
			default:
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping either the row layout or its icon selects the same channel, so both ids share
		// each case.
		switch (v.getId()) {
			case R.id.btnPay:
				gotoPay();
				break;
			case R.id.layoutAlipay:
			case R.id.btnAlipay:
				switchPayWay(1);
				break;
			case R.id.layoutWeixin:
			case R.id.btnWeixin:
				switchPayWay(2);
				break;

			default:
				break;
		}
	}

	//去支付
	private void gotoPay() {
		// Dispatches on payType; each PaymentTask call reports back to handler with message 1092
		// (Alipay) or 1093 (WeChat).
		if (info != null) {

			switch (payType) {
				case PAY_CHANNEL_CODE_ALIPAY_APP:
					PaymentTask.doAlipay(context, handler,
							info.getId(),
							2);
					break;
				case PAY_CHANNEL_CODE_WEIXIN_APP:
					PaymentTask.doWeixinPay(context, handler,
							info.getId(),
							2);
					break;
				default:
			}
		}
	}

	private void payByALipayMSP(final PayInfo info) {

		// The SDK pay call runs on a new thread; its result string is sent as message 1 to
		// alipayHandler, which was created on the main thread, so the result is handled on the UI
		// thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(BespeakComfirmPayActivity.this);

				String payInfo = info.getPayInfo();
				// The server's pay string is URL-decoded before it is passed to the SDK.
				payInfo = URLDecoder.decode(payInfo);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				alipayHandler.sendMessage(msg);
			}
		};

		// 在子线程中发起支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void payByTenpayMSP(TenpayInfo tenpayInfo) {

		PayReq req = new PayReq();

		//保存APPID到常量类中
		WechatConstants.PAY_APPID = tenpayInfo.getAppid();

		req.appId = tenpayInfo.getAppid();
		// The app is registered with the WeChat API under the server-supplied id before sendReq;
		// the outcome returns as a WXPayResp event handled in handleTenPayResult.
		api.registerApp(req.appId);

		req.partnerId = tenpayInfo.getPartnerid();
		req.prepayId = tenpayInfo.getPrepayid();
		req.nonceStr = tenpayInfo.getNoncestr();
		req.timeStamp = tenpayInfo.getTimestamp();
		req.packageValue = tenpayInfo.getPkg();
		req.sign = tenpayInfo.getSign();

		api.sendReq(req);
	}

	/**
	 * Receives the PaymentTask replies; both cases expect msg.obj to be a ResponseResult whose
	 * data type depends on the message code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1093: {// 微信支付接口
					ResponseResult result = (ResponseResult) msg.obj;
					// Code 0 means the server built the WeChat order, and data is cast to
					// TenpayInfo; any other code shows the server message in a five-second toast
					// anchored to btnAlipay.
					if (result.code == 0) {
						TenpayInfo tenpayInfo = (TenpayInfo) result.data;
						payByTenpayMSP(tenpayInfo);
					} else {
						CustomToast.makeToast(
								BespeakComfirmPayActivity.this,
								getResources().getDrawable(
										R.drawable.icon_tips_wrone), "支付失败",
								result.message, "#ffffff", 5000).show(btnAlipay);
					}
				}
				break;
				case 1092: {// 支付宝支付接口
					ResponseResult result = (ResponseResult) msg.obj;
					// Same pattern for Alipay: on code 0, data is cast to PayInfo and handed to
					// the SDK thread.
					if (result.code == 0) {
						PayInfo payInfo = (PayInfo) result.data;
						payByALipayMSP(payInfo);
					} else {
						CustomToast.makeToast(
								BespeakComfirmPayActivity.this,
								getResources().getDrawable(
										R.drawable.icon_tips_wrone), "支付失败",
								result.message, "#ffffff", 5000).show(btnAlipay);
					}
				}
				break;

				default:
					break;
			}
		}
	};

	/**
	 * Message 1 carries the raw Alipay result string, which is parsed into AlipayResult; message 2
	 * only shows msg.obj in a short toast.
	 */
	private Handler alipayHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					AlipayResult resultObj = new AlipayResult((String) msg.obj);

					handleALipayResult(resultObj);
				}
				break;
				case 2: {
					Toast.makeText(context, "检查结果为：" + msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				break;

				default:
					break;
			}
		}
	};

	private void handleALipayResult(AlipayResult resultObj) {
		// Only resultStatus "9000" counts as success and leads to the order list; any other status
		// shows resultObj.result as the failure text.
		if (TextUtils.equals(resultObj.resultStatus, "9000")) {
			Intent intent = new Intent(context, UserOrderActivity.class);
			startActivity(intent);
			finishSelf();
		} else {
			CustomToast cToast = CustomToast.makeToast(this, getResources().getDrawable(R.drawable.icon_tips_wrone), "支付失败", resultObj.result, "#ffffff", 5000);
			cToast.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			cToast.show(btnAlipay);
		}
	}

	private void handleTenPayResult(WXPayResp wxPayResp) {
		// WeChat errCode 0 counts as success; any other code shows getErrStr in the failure toast.
		if (wxPayResp.getErrCode() == 0) {
			Intent intent = new Intent(context, UserOrderActivity.class);
			startActivity(intent);
			finishSelf();
		} else {
			CustomToast cToast = CustomToast.makeToast(
					BespeakComfirmPayActivity.this,
					getResources().getDrawable(R.drawable.icon_tips_wrone),
					"支付失败", wxPayResp.getErrStr(), "#ffffff", 5000);
			cToast.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
			cToast.show(btnAlipay);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * "退出支付" finishes without posting BespeakSuccess, so screens waiting on that event stay open;
	 * "继续支付" passes a null action, so nothing runs here for it.
	 */
	private void showExitDialog() {
		String message = "预约成功，是否退出在线支付？";
		CommonDialog.AlertDialog(context, "提示", message, "退出支付", "继续支付",
				new Runnable() {

					@Override
					public void run() {
						BespeakComfirmPayActivity.this.finish();
					}
				}, null).show();
	}

	/**
	 * Otto calls this for each posted WXPayResp while the activity is registered, and the response
	 * is passed straight to handleTenPayResult.
	 */
	@Subscribe
	public void WXPayResp(WXPayResp wxPayResp) {
		handleTenPayResult(wxPayResp);
	}

	/**
	 * Posting BespeakSuccess before finishing lets subscribers such as BespeakResultActivity close
	 * as well, so the order list is left on top.
	 */
	private void finishSelf(){
		//通知预约成功
		BusProvider.getInstance().post(new BespeakSuccess());
		this.finish();
	}
}
