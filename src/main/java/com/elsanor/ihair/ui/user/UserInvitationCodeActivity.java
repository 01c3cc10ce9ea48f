/*
 * Lets the signed-in user submit a voucher code, which is sent along with the stored token. On
 * success the server message is shown as a toast, an ExChangeVouchers event is posted on the
 * shared Otto bus and the screen closes. On failure a relogin code leads to the login flow and any
 * other code shows the server message. The invitation button's label is formatted from the amount
 * extra, but initView hides that button.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.extend.BusProvider;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.ExChangeVouchers;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.zalvotor.android.util.CommonUI;

import java.text.DecimalFormat;

public class UserInvitationCodeActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG_AMOUNT = "tag_amount";

	private Button btnInvitation;
	private Button btnSure;
	private EditText etCode;

	/**
	 * Success posts the bus event before finish, so subscribers learn of the exchange as this
	 * screen closes.
	 */
	HttpListener<String> sendInvitationCodeListener = new HttpListener<String>() {

		@Override
		public void onSuccess(String data,
				ResponseGenericityResult<String> result) {
			super.onSuccess(data, result);
			CommonUI.showToast(context, result.message);
			System.out.println(result.json);
			BusProvider.getInstance().post(new ExChangeVouchers());
			finish();
		};

		@Override
		public void onFailure(
				HttpException e,
				ResponseGenericityResult<String> result) {
			super.onFailure(e, result);
			if (result.code == ResponseCode.RESPONSE_RELOGIN) {
				reLogin();
			} else {
				CommonUI.showToast(context, result.message);
			}
		};
	};

	public static void startMe(Context context, double amount) {
		Intent intent = new Intent(context, UserInvitationCodeActivity.class);
		intent.putExtra(TAG_AMOUNT, amount);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is already in place during the base class's
		// creation step.
		setOttoRegister(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_invitation_code);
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
				UserInvitationCodeActivity.this.finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("兑换抵金券");

		btnInvitation = (Button) findViewById(R.id.btnInvitation);
		btnInvitation.setOnClickListener(this);
		btnSure = (Button) findViewById(R.id.btnSure);
		btnSure.setOnClickListener(this);

		etCode = (EditText) findViewById(R.id.etCode);
		// Hidden right after lookup, so its click case below only runs if the button is made
		// visible again.
		btnInvitation.setVisibility(View.GONE);

	}

	private void initData() {
		double amount = getIntent().getDoubleExtra(TAG_AMOUNT, 0);
		// The pattern keeps at most two decimals and drops trailing zeros: 15.0 prints as 15, 12.5
		// as 12.5 and 3.456 as 3.46.
		DecimalFormat df = new DecimalFormat("#.##");
		btnInvitation.setText(String.format("邀请好友加入剪约获%s元抵用券",
				df.format(amount)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSure:
			// 提交抵金券号
			String code = etCode.getText().toString();

			// Only an empty field is rejected here; whitespace or any other text is sent to the
			// server, which decides whether the code is valid.
			if (TextUtils.isEmpty(code)) {
				CommonUI.showToast(context, "请输入抵金券号");
			} else {
				UserInfo user = new UserPreferences(context).getUser();
				UserTask.userSendInvitationCode(context, user.getToken(), code,
						sendInvitationCodeListener).startRequest();
			}
			break;
		case R.id.btnInvitation:
			Intent intent = new Intent(context, UserInvitationActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}
