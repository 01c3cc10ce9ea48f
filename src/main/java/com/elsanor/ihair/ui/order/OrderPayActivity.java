/*
 * Shows a promotion order's name, unit price, quantity and total, lets the user choose Alipay or
 * WeChat Pay, and carries the payment through to a result. The pay button submits a free order
 * through UserTask when the amount is zero or less, and otherwise asks the server, through
 * PaymentTask, for channel-specific payment data. Server replies come back to `handler` as message
 * codes 1092, 1093 and 1146. The Alipay result comes from a background thread through
 * `alipayHandler`, and the WeChat result arrives as an Otto `WXPayResp` event. Success paths go
 * through `paySuccess`, which navigates onward and posts `PaySuccess`; `payType` is the shared
 * state written by `switchPayWay` and read by `gotoPay`.
 */
package com.elsanor.ihair.ui.order;

import android.content.Context;
import android.content.Intent;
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
import com.elsanor.ihair.http.PaymentTask;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.PayInfo;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.PaySuccess;
import com.elsanor.ihair.otto.model.WXPayResp;
import com.elsanor.ihair.pay.AlipayResult;
import com.elsanor.ihair.pay.TenpayInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.user.UserOrderActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.CommonDialog;
import com.elsanor.ihair.view.CustomToast;
import com.zalvotor.android.util.CommonUI;

import java.net.URLDecoder;
import java.text.DecimalFormat;

/**
 * 订单提交成功后，紧接着跳转到支付界面，选择支付
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the order type, which is later sent with each payment request as
	 * `orderType`.
	 */
	public static final String TAG_ORDER_TYPE = "order_type";
	public static final int ORDER_TYPE_GIFT = 1;          // 赠送
	public static final int ORDER_TYPE_NORMAL = 2;        // 普通的订单
	public static final int ORDER_TYPE_GROUP_PURCHASE = 3;// 团购
	
	/**
	 * 支付方式
	 */
	public static final int PAY_CHANNEL_CODE_ALIPAY_APP = 1;
	public static final int PAY_CHANNEL_CODE_WEIXIN_APP = 2;
	/**
	 * Changed only by switchPayWay and read only by gotoPay, so it decides which server payment
	 * call the pay button makes.
	 */
	private int payType = PAY_CHANNEL_CODE_ALIPAY_APP;
	/**
	 * Overwritten in initData from the intent, using the same group-purchase value as the
	 * fallback.
	 */
	private int orderType = ORDER_TYPE_GROUP_PURCHASE;
	
	/**
	 * WeChat API handle, created in initData without an app id and registered with the
	 * server-supplied app id in payByTenpayMSP.
	 */
	private IWXAPI	api;
	
	private TextView tvProjectName;		//项目名称
	private TextView tvNum;				//预约数量
	private TextView tvProjectPrice;	//项目单价
	private TextView tvTotalPrice;		//支付价格
	private ImageView ivIcon;			//项目类型icon
	//支付相关视图
	private ImageView btnAlipay;
	private ImageView btnWeixin;
	private View layoutAlipay;
	private View layoutWeixin;
	private View layoutPay;
	private Button btnPay;
	
	/**
	 * Set only when the launching intent carries the order extra; gotoPay, the zero-pay listener
	 * and paySuccess all read its id.
	 */
	private PromotionOrderInfo promotionOrderInfo;
	
	/**
	 * Only this variant passes an order, so only it leads to initViewData filling the views and
	 * attaching a listener to btnPay.
	 */
	public static void startMe(Context context,PromotionOrderInfo data,int orderType){
		Intent intent = new Intent(context,OrderPayActivity.class);
		intent.putExtra("promotion_order_info", data);
		intent.putExtra(TAG_ORDER_TYPE, orderType);
		context.startActivity(intent);
	}
	
	/**
	 * No order extra is put here, so initData skips initViewData and btnPay is left without a
	 * click listener.
	 */
	public static void startMe(Context context,int orderType){
		Intent intent = new Intent(context,OrderPayActivity.class);
		intent.putExtra(TAG_ORDER_TYPE, orderType);
		context.startActivity(intent);
	}
	
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Otto registration lets the WXPayResp subscriber at the end of this class receive WeChat
		// results; the flag is set before the base class's onCreate runs.
		this.setOttoRegister(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		// initView must run before initData, because initViewData and switchPayWay write to the
		// views it looks up.
		initView();
		initData();
	}
	
	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
		setSupportActionBar(toolbar); 
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The toolbar arrow and the back key (see onKeyDown) both ask for confirmation instead of
		// closing the screen directly.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
		((TextView)findViewById(R.id.tvTitle)).setText("支付");
		
		
		tvProjectName = (TextView)findViewById(R.id.tvProjectName);
		tvNum = (TextView)findViewById(R.id.tvNum);
		tvProjectPrice = (TextView)findViewById(R.id.tvProjectPrice);
		tvTotalPrice = (TextView)findViewById(R.id.tvTotalPrice);
		
		btnAlipay = (ImageView) findViewById(R.id.btnAlipay);
		btnWeixin = (ImageView) findViewById(R.id.btnWeixin);
		layoutAlipay = findViewById(R.id.layoutAlipay);
		layoutWeixin = findViewById(R.id.layoutWeixin);
		layoutPay = findViewById(R.id.layoutPay);
		btnPay = (Button) findViewById(R.id.btnPay);
		
		// The icon and its surrounding row both pick the channel; onClick maps each id to a
		// channel code.
		btnAlipay.setOnClickListener(this);
		btnWeixin.setOnClickListener(this);
		layoutAlipay.setOnClickListener(this);
		layoutWeixin.setOnClickListener(this);
	}

	private void initData() {
		api = WXAPIFactory.createWXAPI(this, null);
		
		orderType = getIntent().getIntExtra(TAG_ORDER_TYPE, ORDER_TYPE_GROUP_PURCHASE);
		if (getIntent().hasExtra("promotion_order_info")) {
			promotionOrderInfo = (PromotionOrderInfo) getIntent().getParcelableExtra("promotion_order_info");
			initViewData();
		}
		// The screen always opens with Alipay selected.
		switchPayWay(PAY_CHANNEL_CODE_ALIPAY_APP);
	}
	
	private void initViewData(){
		// A null parcel shows a toast and leaves through onBackPressed, so no pay listener is
		// attached.
		if (promotionOrderInfo == null) {
			CommonUI.showToast(context, "数据丢失，请重试.");
			onBackPressed();
		}else{
			// "#.##" rounds to at most two decimals and drops trailing zeros: 30.0 gives "30",
			// 12.5 gives "12.5", 9.999 gives "10".
			DecimalFormat df = new DecimalFormat("#.##");
			if (promotionOrderInfo.getPromotion() != null) {
				tvProjectName.setText(promotionOrderInfo.getPromotion().getName());
				tvProjectPrice.setText(df.format(promotionOrderInfo.getPromotion().getPrice()) + "元");
			}
			tvNum.setText(String.format("%d", promotionOrderInfo.getQuantity()));
			tvTotalPrice.setText(df.format(promotionOrderInfo.getAmount()) + "元");
			
			// An amount of 0 or less hides the channel picker and makes btnPay submit a free
			// order; this is the only place btnPay gets a listener.
			if (promotionOrderInfo.getAmount() <= 0.0) {
				layoutPay.setVisibility(View.GONE);
				btnPay.setOnClickListener(zeroPayOnClickListener);
			}else{
				layoutPay.setVisibility(View.VISIBLE);
				btnPay.setOnClickListener(payOnClickListener);
			}
		}
		
	}

	private void switchPayWay(int payType){
		this.payType = payType;
		// Clears both selections first; a code matching neither case leaves both unselected while
		// payType still stores it, and gotoPay then does nothing.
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
		}
	}
	
	/**
	 * Only requests the channel's payment data from the server; the reply reaches handler as 1092
	 * for Alipay or 1093 for WeChat.
	 */
	private void gotoPay(){
		switch (payType) {
		case PAY_CHANNEL_CODE_ALIPAY_APP:
			PaymentTask.doAlipay(context, handler, promotionOrderInfo.getId(), orderType);
			break;
		case PAY_CHANNEL_CODE_WEIXIN_APP:
			PaymentTask.doWeixinPay(context, handler, promotionOrderInfo.getId(), orderType);
			break;
		}
	}
	
	/**
	 * 如果提交的订单金额为0，直接提交团购订单
	 */
	private View.OnClickListener zeroPayOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Credentials come from stored preferences; the server's reply reaches handler as
			// 1146.
			UserInfo user = new UserPreferences(context).getUser();
			//团购0元支付调用
			UserTask.groupPurchaseSubmit(context, handler, user.getUserid(), user.getToken(), promotionOrderInfo.getId());
		}
	};
	
	/**
	 * 金额大于0时发起支付
	 */
	private View.OnClickListener payOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			gotoPay();
		}
	};
	
	
	
	
	/**
	 * 支付成功后，提示去预约或跳转到订单列表
	 */
	private void paySuccess(long promotionOrderId){
		
		// An order without an appointment time gets a dialog offering to book now or later, and
		// both choices close this screen. With an appointment time, or with no order held, it goes
		// straight to the order list.
		if (null != promotionOrderInfo && TextUtils.isEmpty(promotionOrderInfo.getAppointTime())) {
			CommonDialog.BespeakAlertDialog(
					context,
					"购买成功",
					promotionOrderInfo.getPromotion() != null ? promotionOrderInfo.getPromotion().getName() : "",
					"是否现在去预约该项目的发型师服务时间", "去预约", "再等等",
					new Runnable() {// 去预约
						@Override
						public void run() {
							//预约的时候用到promotionOrderId，所以成功后直接跳到预约
							BespeakActivity.startMeForPromotion(context, promotionOrderInfo.getBarberId(), promotionOrderInfo.getId());
							finishSelf();
						}
							}, new Runnable() {// 再等等
								@Override
								public void run() {
									//支付成功，跳转到用户的订单列表界面
									UserOrderActivity.startMe(context, 2);
									finishSelf();
								}
							

							}).show();
		}else{
			UserOrderActivity.startMe(context, 1);
			finishSelf();
		}
		
		// Posted as soon as the dialog is shown or navigation starts, so it goes out before the
		// user picks a dialog button.
		BusProvider.getInstance().post(new PaySuccess());
	}
	
	
	
	/**
	 * @see 支付宝支付方法
	 * @param info
	 */
	private void payByALipayMSP(final PayInfo info){
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result
		// string goes back to the main thread as message 1 on alipayHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(OrderPayActivity.this);
				String payInfo = info.getPayInfo(); 			
				// The server's pay string is URL-decoded before it is handed to the Alipay SDK.
				payInfo = URLDecoder.decode(payInfo);			
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				alipayHandler.sendMessage(msg);
				
			}
		};
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * @see 微信支付方法
	 * @param tenpayInfo
	 */
	private void payByTenpayMSP(TenpayInfo tenpayInfo){
		PayReq req = new PayReq();                        
	    req.appId = tenpayInfo.getAppid();                           
	    // Registers the app id taken from the server response before the request is sent. The
	    // outcome is not returned here; it arrives later as a WXPayResp event.
	    api.registerApp(req.appId);
	    req.partnerId = tenpayInfo.getPartnerid();                  
	    req.prepayId  = tenpayInfo.getPrepayid();          
	    req.nonceStr  = tenpayInfo.getNoncestr();             
	    req.timeStamp =tenpayInfo.getTimestamp();                
	    req.packageValue = tenpayInfo.getPkg();                   
	    req.sign = tenpayInfo.getSign();
	    api.sendReq(req);
	}
	
	/**
	 * @see 支付宝结果处理并反馈给用户
	 * @param resultObj
	 */
	private void handleALipayResult(AlipayResult resultObj){
    	/**
		 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
		 */
        if (TextUtils.equals(resultObj.resultStatus, "9000")) {
        	// Only resultStatus "9000" counts as success; any other value, null included, shows a
        	// failure toast with the returned result text.
        	paySuccess(promotionOrderInfo.getId());
        }else {
        	// 非“9000”则判断为支付失败
        	CustomToast cToast = CustomToast.makeToast(
        			this,
        			getResources().getDrawable(R.drawable.icon_tips_wrone),
        			"支付失败", resultObj.result,"#ffffff",5000);
        	// Dismissing the toast triggers no action, so the user stays on this screen and can
        	// try paying again.
        	cToast.setOnDismissListener(
        			new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							
						}
					});
			// The toast is shown against btnAlipay, which the WeChat failure path also uses.
			cToast.show(btnAlipay);
        }
	}
	
	/**
	 * @see 微信支付结果处理并反馈给用户
	 * @param wxPayResp
	 */
	private void handleTenPayResult(WXPayResp wxPayResp){
        // Only errCode 0 is success. A failure with errCode -2 and a null errStr gives the title
        // "-2支付失败".
        if(wxPayResp.getErrCode() == 0){
        	paySuccess(promotionOrderInfo.getId());
		}else {
		    String s = (wxPayResp.getErrStr() == null) ? "" : wxPayResp.getErrStr();
			CustomToast cToast = CustomToast.makeToast(
					this,
					getResources().getDrawable(R.drawable.icon_tips_wrone),
					wxPayResp.getErrCode() + "支付失败" + s,"","#ffffff",5000);
			cToast.setOnDismissListener(
					new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							
						}
					});
			cToast.show(btnAlipay);		        	
		}
	}
	
    
    private void showExitDialog() {
    	String message = "现在要取消支付吗？";
    	
    	// Only the cancel button carries an action (finishing the screen); the continue button has
    	// no runnable attached.
    	CommonDialog.AlertDialog(
    			context, "提示", message, "马上取消", "继续支付",
    			new Runnable() {// 马上取消
    				@Override
    				public void run() {
    					finishSelf();
    				}
    			}, 
    			null
    			).show();
    }
	
	private void finishSelf(){
		finish();
	}
	
	/**
	 * 用于处理支付宝支付结果
	 */
	private Handler alipayHandler = new Handler() {
		// Message 1 carries the raw Alipay result string, which is parsed into an AlipayResult
		// before handling.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				AlipayResult resultObj = new AlipayResult((String) msg.obj);
				handleALipayResult(resultObj);
				break;
			}
			case 2: {
				// 检查结果为msg.obj
				Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so it only opens the exit dialog; other keys
		// fall through to the default handling.
		boolean result = false;
		switch (keyCode) {
    	case KeyEvent.KEYCODE_BACK:
    		showExitDialog();
    		result = true;
    		break;
    	default:
    		result = super.onKeyDown(keyCode, event);
    		break;
		}
		return result;    			
	}

	/*
	 * 事件监听
	 */
	@Override
	public void onClick(View v) {
		// Handles only channel selection; the pay button has its own listeners assigned in
		// initViewData.
		switch (v.getId()) {
		case R.id.layoutAlipay:
		case R.id.btnAlipay:
			switchPayWay(PAY_CHANNEL_CODE_ALIPAY_APP);
			break;
		case R.id.layoutWeixin:
		case R.id.btnWeixin:
			switchPayWay(PAY_CHANNEL_CODE_WEIXIN_APP);
			break;
		default:
			break;
		}
		
	}
	
	private Handler	handler = new Handler(){		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResponseResult result = null;
			PayInfo payInfo;
			switch (msg.what) {
			case 1092: // 支付宝下单结果
				result = (ResponseResult) msg.obj;

				// Code 0 means the server created the payment; any other code shows its message as
				// a failure toast.
				if (result.code == 0) {
					//提交成功，发起支付宝支付
					payInfo = (PayInfo)result.data;
					payByALipayMSP(payInfo);
				}else{
					CustomToast cToast = CustomToast.makeToast(
		    				OrderPayActivity.this,
		    				getResources().getDrawable(R.drawable.icon_tips_wrone),
		    				"支付失败",result.message,"#ffffff",5000);
					cToast.show(btnAlipay);
				}
				break;
			case 1093: // 微信下单结果
				result = (ResponseResult) msg.obj;
				
				if (result.code == 0) {
					System.out.println("##微信支付##")	;	
					// On success the data holds the fields copied one by one into the WeChat
					// PayReq.
					TenpayInfo tenpayInfo = (TenpayInfo)result.data;
					payByTenpayMSP(tenpayInfo);//微信支付
				}else{
					CustomToast cToast = CustomToast.makeToast(
		    				OrderPayActivity.this,
		    				getResources().getDrawable(R.drawable.icon_tips_wrone),
		    				"支付失败",result.message,"#ffffff",5000);
					cToast.show(btnAlipay);
				}
				break;
				
			case 1146: // 团购0元订单提交结果
				result = (ResponseResult) msg.obj;
				if (result.code == 0) {
					// The free order's id comes from the order returned by the server.
					PromotionOrderInfo price = (PromotionOrderInfo)result.data;
					paySuccess(price.getId());
				}else{
					CommonUI.showToast(context, result.message);
				}
				break;
				
			default:
				break;
			}
		}		
	};

	
	/**
	 * 相应的Otto注册的微信支付返回结果
	 * @param wxPayResp
	 */
	@Subscribe
	public void WXPayResp(WXPayResp wxPayResp) {
		// Otto calls this with each posted WXPayResp, and that result is handled the same way as
		// any other WeChat outcome.
		handleTenPayResult(wxPayResp);
	}
}
