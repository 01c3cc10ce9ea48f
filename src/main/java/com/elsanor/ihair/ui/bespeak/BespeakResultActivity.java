/*
 * Shows a booked appointment's shop, designer, project and time from a BespeakOrderInfo intent
 * extra, and links to the order list or to BespeakComfirmPayActivity. The same info field and
 * initDataView rendering are reused when message 1126 delivers a fresh order. It subscribes to
 * BespeakSuccess on the Otto bus and finishes whenever that event is posted, whether by the pay
 * screen after a successful payment or by its own order-list button.
 */
package com.elsanor.ihair.ui.bespeak;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.otto.model.BespeakSuccess;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.user.UserOrderActivity;
import com.elsanor.ihair.user.R;
import com.zalvotor.android.util.CommonUI;

public class BespeakResultActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout layoutHairShopName;
	/** 退款提示布局 */
	private View layoutRefundHint;
	/** 店铺名称 */
	private TextView tvHairShopName;
	private TextView tvDesignerName;
	/** 项目名称 */
	private TextView tvProject;
	/** 预约时间 */
	private TextView tvTime;
	/** 去支付 */
	private Button btnToPay;
	/** 预约订单 */
	private Button btnOrderList;

	private BespeakOrderInfo info;

	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Otto registration is enabled so the bespeakSuccess subscriber below receives events.
		setOttoRegister(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bespeak_result);
		// context is assigned here because the handler and click code below use it for toasts and
		// intents.
		context = this;
		initView();
		initData();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.layoutTop);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the pay screen, navigation here closes at once without a confirmation
				// dialog.
				finish();
			}
		});
		((TextView) findViewById(R.id.tvTitle)).setText("订单详情");
		layoutHairShopName = (LinearLayout) findViewById(R.id.layoutHairShopName);
		layoutHairShopName.setOnClickListener(this);
		layoutRefundHint = findViewById(R.id.layoutRefundHint);
		tvHairShopName = (TextView) findViewById(R.id.tvHairShopName);
		tvDesignerName = (TextView) findViewById(R.id.tvDesignerName);
		tvProject = (TextView) findViewById(R.id.tvProject);
		tvTime = (TextView) findViewById(R.id.tvTime);
		btnToPay = (Button) findViewById(R.id.btnToPay);
		btnOrderList = (Button) findViewById(R.id.btnOrderList);
		btnToPay.setOnClickListener(this);
		btnOrderList.setOnClickListener(this);
	}

	private void initData() {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_loading)
		.showImageForEmptyUri(R.drawable.icon_loading_failure)
		.showImageOnFail(R.drawable.icon_loading_failure)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Without the extra, info stays null and the views keep their layout defaults.
		if (getIntent().hasExtra("bespeak_order_info")) {
			info = getIntent().getParcelableExtra("bespeak_order_info");
			initDataView();
		}
	}

	private void initDataView() {
		if (info != null) {
			tvHairShopName.setText(info.getShopName());
			tvDesignerName.setText(info.getBarberName());
			tvProject.setText(info.getProjectName());
			tvTime.setText(info.getAppTime());
			// Whenever info is present, the pay button and refund hint are hidden, so the pay case
			// in onClick is only reachable while the button is still visible.
			btnToPay.setVisibility(View.GONE);
			layoutRefundHint.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1126:
					{//查询预约订单详情
						// Code 0 replaces info with the server's order and re-renders it;
						// RESPONSE_RELOGIN sends the user to log in again; any other code shows
						// the server message.
						ResponseResult result = (ResponseResult)msg.obj;
						if (result.code == 0) {
							info = (BespeakOrderInfo)result.data;
							initDataView();
						} else if(result.code == ResponseCode.RESPONSE_RELOGIN){
							reLogin();
						} else {
							CommonUI.showToast(context, result.message);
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
			case R.id.btnToPay:
				if (info != null) {
					Intent intent = new Intent(v.getContext(),
							BespeakComfirmPayActivity.class);
					// Uses the same extra key that BespeakComfirmPayActivity reads in initData.
					intent.putExtra("bespeak_order_info",
							info);
					v.getContext().startActivity(intent);
				}
				break;
			case R.id.btnOrderList:
				{
					Intent intent = new Intent(v.getContext(),
							UserOrderActivity.class);
					v.getContext().startActivity(intent);
					// Posting BespeakSuccess after starting the order list also reaches this
					// activity's own subscriber, so this screen, and a pay screen if one is open,
					// closes behind the order list.
					BusProvider.getInstance().post(new BespeakSuccess());
				}
				break;

			default:
				break;
		}
	}

	@Subscribe
	public void bespeakSuccess(BespeakSuccess success) {
		finish();
	}

}
