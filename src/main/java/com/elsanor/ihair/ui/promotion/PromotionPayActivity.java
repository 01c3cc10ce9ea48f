/*
 * Confirms a promotion order and starts payment through Alipay or WeChat Pay. The intent's
 * UserEventInfo supplies the name, unit price and id. A 1 to 99 picker updates the shown quantity
 * and total, and the pay-way buttons set payType. Pay asks PaymentTask for channel data, which
 * arrives on handler. Alipay data is paid on a worker thread, and its result returns through
 * alipayHandler. Success opens the order list and closes this screen. WeChat data goes to the
 * WeChat app as a PayReq. Leaving by the up arrow or the back key first asks for confirmation.
 */
package com.elsanor.ihair.ui.promotion;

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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elsanor.ihair.http.PaymentTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.PayInfo;
import com.elsanor.ihair.model.UserEventInfo;
import com.elsanor.ihair.pay.AlipayResult;
import com.elsanor.ihair.pay.TenpayInfo;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.user.UserOrderActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.CommonDialog;
import com.elsanor.ihair.view.CustomNumberPicker;
import com.elsanor.ihair.view.CustomToast;
import com.zalvotor.android.util.CommonUI;

import java.net.URLDecoder;
import java.text.DecimalFormat;

public class PromotionPayActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvHairShopName;
	private TextView tvProject;
	private TextView tvNum;
	private TextView tvPrice;
	private TextView tvTotalPrice;
	private ImageView btnAlipay;
	private ImageView btnWeixin;
	private View layoutAlipay;
	private View layoutWeixin;

	private Button btnPay;
	private CustomNumberPicker cnpCount;

    public static final int PAY_CHANNEL_CODE_ALIPAY_APP = 1;
    public static final int PAY_CHANNEL_CODE_WEIXIN_APP = 2;

    /**
     * Starts as the Alipay code, the same channel initViewData selects; switchPayWay is the only
     * place that changes it, and gotoPay reads it.
     */
    private int payType = 1;
	private UserEventInfo userEventInfo;
	private IWXAPI api;

	private ImageView ivIcon;
	DisplayImageOptions options;

	/**
	 * Recomputes the labels from the unit price each time the picker moves, so userEventInfo must
	 * already be set. DecimalFormat "#.##" keeps at most two decimals and drops trailing zeros: a
	 * price of 12.5 at a count of 3 shows a total of ￥37.5, and a price of 20.0 shows ￥20.
	 */
	private CustomNumberPicker.OnChangedListener numberPickerChangedListener = new CustomNumberPicker.OnChangedListener() {

		@Override
		public void onChanged(CustomNumberPicker picker, int oldVal, int newVal) {
			DecimalFormat df =new DecimalFormat("#.##");
			tvNum.setText(String.format("%d", newVal));
			tvPrice.setText("￥" + df.format(userEventInfo.getPrice()));
			tvTotalPrice.setText("￥" + (df.format(userEventInfo.getPrice() * newVal)));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_pay);

		initView();
		initData();
	}

	private void initView() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.layoutTop);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("确认订单");

		tvHairShopName = (TextView) findViewById(R.id.tvHairShopName);
		tvProject = (TextView) findViewById(R.id.tvProject);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		btnAlipay = (ImageView) findViewById(R.id.btnAlipay);
		btnWeixin = (ImageView) findViewById(R.id.btnWeixin);
		layoutAlipay = findViewById(R.id.layoutAlipay);
		layoutWeixin = findViewById(R.id.layoutWeixin);
		btnPay = (Button) findViewById(R.id.btnPay);
		cnpCount = (CustomNumberPicker) findViewById(R.id.cnpCount);
		// Quantities are limited to 1 through 99, and direct input to the picker is turned off.
		cnpCount.setRange(1,99);
		cnpCount.setInputEnabled(false);
		// The picker starts at 1, matching the count initViewData shows. Only the id is sent to
		// the payment tasks, not the count.
		cnpCount.setCurrent(1);
		cnpCount.setOnChangeListener(numberPickerChangedListener);
		cnpCount.setDisableOverNum(true);

		btnPay.setOnClickListener(this);
		btnAlipay.setOnClickListener(this);
		btnWeixin.setOnClickListener(this);
		layoutAlipay.setOnClickListener(this);
		layoutWeixin.setOnClickListener(this);
	}

	private void initData() {
		// The app id is left null here; payByTenpayMSP registers the id that comes back with the
		// WeChat pay data before it sends the request.
		api = WXAPIFactory.createWXAPI(this, null);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_user)
				.showImageForEmptyUri(R.drawable.icon_loading_failure)
				.showImageOnFail(R.drawable.icon_loading_failure)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Without this extra, initViewData is skipped, so the views keep their layout contents and
		// the null check there does not run.
		if(getIntent().hasExtra("user_event_info")) {
			userEventInfo = (UserEventInfo)getIntent().getSerializableExtra("user_event_info");
			initViewData();
		}
	}

	private void initViewData() {
		// A missing payload ends the screen with a toast instead of showing an empty order.
		if(null == userEventInfo) {
			CommonUI.showToast(context, "数据丢失，请重试.");
			onBackPressed();
		} else {
			// Alipay is preselected each time valid data is shown.
			switchPayWay(PAY_CHANNEL_CODE_ALIPAY_APP);

			tvProject.setText(userEventInfo.getPromotionName());
			tvNum.setText(String.format("%d", 1));
			tvPrice.setText("￥" + (userEventInfo.getPrice()));
			tvTotalPrice.setText("￥" + (userEventInfo.getPrice()));
		}
	}

	private void switchPayWay(int payType) {
		this.payType = payType;
		// Both buttons are cleared first, so a code other than the two channels leaves neither one
		// selected.
		btnAlipay.setSelected(false);
		btnWeixin.setSelected(false);

		switch (payType){
            case PAY_CHANNEL_CODE_ALIPAY_APP:
                btnAlipay.setSelected(true);
                btnWeixin.setSelected(false);
                break;
            case PAY_CHANNEL_CODE_WEIXIN_APP:
                btnAlipay.setSelected(false);
                btnWeixin.setSelected(true);
                break;
        }
	}

	private void gotoPay() {
		// Each branch's reply comes back to handler below; a payType outside the two channels
		// sends no request.
		switch (payType){
            case PAY_CHANNEL_CODE_ALIPAY_APP:
                PaymentTask.doAlipay(context, handler, userEventInfo.getId(), PAY_CHANNEL_CODE_ALIPAY_APP);
                break;
            case PAY_CHANNEL_CODE_WEIXIN_APP:
                PaymentTask.doWeixinPay(context, handler, userEventInfo.getId(), PAY_CHANNEL_CODE_WEIXIN_APP);
                break;
        }
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
                // On message 1092 the payload is read as Alipay pay data. A non-zero code instead
                // shows the server's message in a failure CustomToast anchored at the Alipay
                // button.
                case 1092:
				{
					ResponseResult responseResult = (ResponseResult) msg.obj;
					if (responseResult.code == 0) {
						PayInfo payInfo = (PayInfo) responseResult.data;
						payByALipayMSP(payInfo);
					} else {
						CustomToast.makeToast(
								PromotionPayActivity.this,
								getResources().getDrawable(
										R.drawable.icon_tips_wrone), "支付失败",
								responseResult.message, "#ffffff", 5000).show(
								btnAlipay);
					}
				}
				break;
				// Message 1093 carries WeChat pay data and is handled the same way; its failures
				// are also anchored at the Alipay button.
				case 1093:
				{
					ResponseResult responseResult = (ResponseResult) msg.obj;
					if (responseResult.code == 0) {
						TenpayInfo tenpayInfo = (TenpayInfo) responseResult.data;
                        payByTenpayMSP(tenpayInfo);
					} else {
						CustomToast.makeToast(
								PromotionPayActivity.this,
								getResources().getDrawable(
										R.drawable.icon_tips_wrone), "支付失败",
								responseResult.message, "#ffffff", 5000).show(
								btnAlipay);
					}
				}
				break;
				default: break;
			}
		}
	};

	private void payByALipayMSP(final PayInfo info) {
        // The Alipay SDK's pay call blocks until the user finishes in the Alipay screens, so it
        // runs on a new thread, and its result is posted back to alipayHandler to be handled on
        // the main thread.
        Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PromotionPayActivity.this);
				String payInfo = info.getPayInfo();
				// URLDecoder.decode without a charset argument decodes with the platform's default
				// encoding.
				payInfo = URLDecoder.decode(payInfo);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				// what 1 is the code alipayHandler parses as an Alipay result string.
				msg.what = 1;
				msg.obj = result;
				alipayHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void payByTenpayMSP(TenpayInfo tenpayInfo) {
		PayReq req = new PayReq();
		req.appId = tenpayInfo.getAppid();
		// The app is registered under the app id from the server reply before any request is sent
		// with it.
		api.registerApp(req.appId);
		req.partnerId = tenpayInfo.getPartnerid();
		req.prepayId = tenpayInfo.getPrepayid();
		req.nonceStr = tenpayInfo.getNoncestr();
		req.timeStamp = tenpayInfo.getTimestamp();
		req.packageValue = tenpayInfo.getPkg();
		req.sign = tenpayInfo.getSign();

		// Hands the signed request to the WeChat app through the API registered above.
		api.sendReq(req);
	}

	private Handler alipayHandler = new Handler() {
		@Override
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
		};
	};

	private void handleALipayResult(AlipayResult resultObj) {

		// Only resultStatus "9000" counts as success here: it opens the user's order list and
		// closes this screen. Any other status keeps the user on this screen and shows the SDK's
		// result text in a failure toast.
		if (TextUtils.equals(resultObj.resultStatus, "9000")) {
			UserOrderActivity.startMe(context, 2);
			finishSelf();
		} else {
			// 判断resultStatus 为非“9000”则代表可能支付失败
			CustomToast cToast = CustomToast.makeToast(PromotionPayActivity.this,
					getResources().getDrawable(R.drawable.icon_tips_wrone), "支付失败",
					resultObj.result, "#ffffff", 5000);
			cToast.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			cToast.show(btnAlipay);
		}
	}

	private void showExitDialog() {
		String message = "现在要取消支付吗？";
		// Confirming runs finishSelf, and the continue choice passes no action.
		CommonDialog.AlertDialog(context, "提示", message, "马上取消", "继续支付",
				new Runnable() {
					@Override
					public void run() {
						finishSelf();
					}
				}, null).show();
	}

	private void finishSelf(){
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btnPay: {
				gotoPay();
				break;
			}
			case R.id.layoutAlipay:
			case R.id.btnAlipay: {
				switchPayWay(PAY_CHANNEL_CODE_ALIPAY_APP);
				break;
			}
			case R.id.layoutWeixin:
			case R.id.btnWeixin: {
				switchPayWay(PAY_CHANNEL_CODE_WEIXIN_APP);
				break;
			}
		}
	}

	@Override
	/* 屏蔽手机硬件上的按钮开关 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
};
