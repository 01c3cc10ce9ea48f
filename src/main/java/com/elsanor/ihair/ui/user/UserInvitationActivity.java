/*
 * Shows the signed-in user's invitation code and lets the user copy it, share it or send it by
 * text message. onCreate builds the views and then fires a request with the stored user token. The
 * shared listener fills in the code and rule on success, or swaps to an empty layout with a
 * refresh button on failure; that button reissues the same request. The share and SMS actions
 * depend on fields that the success callback stores, so before a response arrives they only show a
 * toast. A further button opens the voucher-exchange screen.
 */
package com.elsanor.ihair.ui.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.model.InvitionInfo;
import com.elsanor.ihair.model.InvitionShareInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.ShareUtil;
import com.zalvotor.android.util.CommonUI;

import java.text.DecimalFormat;

public class UserInvitationActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG_AMOUNT = "tagAmount";
	private static final String TAG_INVITATION_CODE = "tagInvitationCode";
	private TextView tvCode;
	private TextView tvRule;
	private Button btnShare;
	private Button btnSmsCode;
	private Button btnCode;
	private View layoutEmpty;
	private TextView tvEmptyMessage;
	/**
	 * Set only when a successful response has status 1, and null otherwise, which makes the share
	 * action show its failure toast.
	 */
	private String invitationCode;
	/**
	 * The last successful response, kept for the share title, share content and SMS text; null
	 * until the first success.
	 */
	private InvitionShareInfo invitionShareInfo;
	private View layoutContent;

	HttpListener<InvitionShareInfo> invitationCodeListener = new HttpListener<InvitionShareInfo>() {
		@Override
		public void onSuccess(InvitionShareInfo data,
				ResponseGenericityResult<InvitionShareInfo> result) {
			super.onSuccess(data, result);
			// A success after an earlier failure also restores the content layout and the code
			// button that onFailure hid.
			layoutContent.setVisibility(View.VISIBLE);
			btnCode.setVisibility(View.VISIBLE);
			layoutEmpty.setVisibility(View.GONE);
			invitionShareInfo = data;

			// Status 1 carries a code and rule text. Any other status shows the server message in
			// the code view instead and leaves invitationCode unset.
			if (data.getStatus() == 1) {
				// 优惠码
				InvitionInfo invitionInfo = data.getUserInvite();
				invitationCode = invitionInfo.getCode();
				tvCode.setText(invitionInfo.getCode());
				tvRule.setText(data.getContent());

			} else {
				tvCode.setText(data.getMessage());
			}
		}

		@Override
		public void onFailure(HttpException e,
				ResponseGenericityResult<InvitionShareInfo> result) {
			super.onFailure(e, result);
			layoutEmpty.setVisibility(View.VISIBLE);
			btnCode.setVisibility(View.GONE);
			layoutContent.setVisibility(View.GONE);
			// The server message goes into the empty layout. A relogin code then sends the user to
			// log in; any other code also shows the message as a toast.
			tvEmptyMessage.setText(result.message);
			if (result.code == ResponseCode.RESPONSE_RELOGIN) {
				reLogin();
			} else {
				CommonUI.showToast(context, result.message);
			}
		}
	};

	public static void startMe(Context context, double amount) {
		Intent intent = new Intent(context, UserInvitationActivity.class);
		intent.putExtra(TAG_AMOUNT, amount);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_invitation);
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
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("邀请朋友");

		layoutEmpty = findViewById(R.id.layoutEmpty);
		layoutContent = findViewById(R.id.layoutContent);

		tvEmptyMessage = (TextView) layoutEmpty.findViewById(R.id.tvMessage);
		Button btnRefresh = (Button) layoutEmpty.findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored user is read again on each retry, and the same listener is reused, so
				// a later success restores the content layout.
				UserInfo user = new UserPreferences(context).getUser();
				UserTask.userInvitationCode(context, user.getToken(),
						invitationCodeListener).startRequest();
			}
		});

		btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);

		btnSmsCode = (Button) findViewById(R.id.btnSmsCode);
		btnSmsCode.setOnClickListener(this);

		btnCode = (Button) findViewById(R.id.btnCode);
		btnCode.setOnClickListener(this);

		tvCode = (TextView) findViewById(R.id.tvCode);
		tvCode.setOnClickListener(this);

		tvRule = (TextView) findViewById(R.id.tvRule);

		// Content starts visible; only the failure callback hides it.
		layoutContent.setVisibility(View.VISIBLE);
	}

	private void initData() {
		double amount = getIntent().getDoubleExtra(TAG_AMOUNT, 0);
		DecimalFormat df = new DecimalFormat("#.##");
		// The response arrives later through invitationCodeListener. The views it touches were
		// already bound by initView, which is why onCreate calls initView first.
		UserInfo user = new UserPreferences(context).getUser();
		UserTask.userInvitationCode(context, user.getToken(),
				invitationCodeListener).startRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCode:
			// 复制到剪切板
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies whatever the code view shows; after a status other than 1 that is the server
			// message rather than a code.
			cmb.setText(tvCode.getText().toString().trim());
			CommonUI.showToast(context, "优惠码已复制");
			break;
		case R.id.btnShare:
			if (TextUtils.isEmpty(invitationCode)
					|| invitionShareInfo == null) {
				CommonUI.showToast(context, "获取优惠码失败，请重新进入该页面");
			} else {
				// The share link is the app's web base URL plus the share path, with the code as a
				// query parameter; the remaining ShareUtil arguments are passed as empty or null.
				String url = AppApplication.requestWebUrl
						+ "user_invite/share.do?code=" + invitationCode;
				ShareUtil.share(this, invitionShareInfo.getShareTitle(),
						invitionShareInfo.getShareContent(), url, "", null, null);
			}
			break;
		case R.id.btnSmsCode:
			if (invitionShareInfo == null) {
				CommonUI.showToast(context, "获取优惠码失败，请重新进入该页面");
			} else {
				// An smsto: URI with no number opens a message composer without a recipient,
				// prefilled with the SMS text from the server.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				String url = AppApplication.requestWebUrl
						+ "user_invite/share.do?code=" + invitationCode;
				intent.putExtra("sms_body", invitionShareInfo.getSmsMessage()); // 发送的内容
				startActivity(intent);
			}
			break;
		case R.id.btnCode:
			// Opens the exchange screen with a fixed amount of 15.
			UserInvitationCodeActivity.startMe(context, 15);
			break;

		default:
			break;
		}
	}

}
