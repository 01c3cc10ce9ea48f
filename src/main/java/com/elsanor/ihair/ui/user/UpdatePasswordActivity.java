/*
 * Changes or recovers a password through an SMS code. When isUpdatePassword is true, the phone
 * field is filled from the saved user and locked; otherwise the title switches to password
 * recovery and the field stays editable. The SMS button validates the phone and asks for a code,
 * and handler stores codeToken from the reply. Commit sends phone, code, new password and
 * codeToken with the saved user's id and token. handler's 1108 branch then stores the new
 * credentials and closes, or calls reLogin.
 */
package com.elsanor.ihair.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.SmsButton;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.util.StringUtil;
import com.zalvotor.android.validate.Form;
import com.zalvotor.android.validate.Validate;
import com.zalvotor.android.validate.handler.ShowErrorHandler;
import com.zalvotor.android.validate.validate.ConfirmValidate;
import com.zalvotor.android.validate.validator.NotEmptyValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * When the extra is absent it reads as false, which selects recovery mode.
	 */
	public static final String TAG_IS_UPDATE_PASSWORD = "isUpdatePassword";

	private EditText etUsername, etPassword, etConfirmPassword, etCode;
	private SmsButton btnSms;
	private Button btnCommit;

	private Form validateForm;
	private Form userNameValidateForm;

	private TextView tvTitle;

	/**
	 * Set only by the 1107 reply and sent with the password update; it stays null until a code has
	 * been obtained.
	 */
	String codeToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		// context is set before initData, which uses it to open UserPreferences.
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
			public void onClick(View view) {
				UpdatePasswordActivity.this.finish();
			}
		});

		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("修改密码");

		etUsername = (EditText) findViewById(R.id.etUsername);


		etCode = (EditText)findViewById(R.id.etCode);

		btnSms = (SmsButton)findViewById(R.id.btnSms);
		btnSms.setOnClickListener(smsClickListener);

		etPassword = (EditText) findViewById(R.id.etPassword);
		etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);

		btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(this);

		validateForm = new Form();
		userNameValidateForm = new Form();

		Validate userValidates = new Validate(etUsername);
		userValidates.addValidator(new NotEmptyValidator(this, "手机号码" + "不能为空！"));

		ConfirmValidate passwordValidate = new ConfirmValidate(etPassword, etConfirmPassword);

		Validate codeValidate = new Validate(etCode);
		codeValidate.addValidator(new NotEmptyValidator(this, "验证码不能为空！"));

		userNameValidateForm.addValidates(userValidates);

		validateForm.addValidates(userValidates);
		validateForm.addValidates(codeValidate);
		validateForm.addValidates(passwordValidate);
	}

	private void initData() {
		boolean isUpdatePassword = getIntent().getBooleanExtra(TAG_IS_UPDATE_PASSWORD, false);
		if(isUpdatePassword) {
			UserPreferences userPreferences  = new UserPreferences(context);
			UserInfo userInfo = userPreferences.getUser();
			// The field is prefilled and locked only when a saved user has a non-empty username;
			// otherwise it stays editable even in update mode.
			if(userInfo != null && StringUtil.isNotEmptyString(userInfo.getUsername())) {
				etUsername.setText(userInfo.getUsername().toString());
				etUsername.setEnabled(false);
			}
		} else {
			etUsername.setEnabled(true);
			// Replaces the "修改密码" title that initView set.
			tvTitle.setText("找回密码");
		}
	}

	private View.OnClickListener smsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (userNameValidateForm.validate(new ShowErrorHandler(-1))) {
				//button进入等待状态
				btnSms.setEnabled(false);
				//获取验证码摁钮请求新的验证码
				btnSms.requestCode();
				//获取验证码
				getVerificationCode();
			}
		}
	};

	/**
	 * Both server replies arrive here, told apart by msg.what: 1107 for the code request and 1108
	 * for the password update. Every other value is ignored.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 找回密码验证码请求结果
				case 1107:
					ResponseResult result = (ResponseResult) msg.obj;
					String responseString = result.json;
					if (result.code == 0) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							codeToken = jsonObject.getJSONObject("data").optString("codeToken");
							CommonUI.showToast(context, "验证码稍后将发送到您手机");
							btnSms.startCountDown();
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUI.showToast(context, "获取验证码失败");
							btnSms.reset();
						}
					} else {
						// Any non-zero code shows a fixed failure text rather than the server's
						// message, and resets the button so the user can retry.
						CommonUI.showToast(context, "获取验证码失败");
						btnSms.reset();
					}
					break;
				// 修改密码请求结果
				case 1108:
					result = (ResponseResult) msg.obj;
					// The new credentials are stored before finish, while the input fields can
					// still be read.
					if (result.code == 0) {
						CommonUI.showToast(context, "修改密码成功");
						updatePassword();
						finish();
					} else if(result.code == ResponseCode.RESPONSE_RELOGIN) {
						reLogin();
					} else {
						CommonUI.showToast(context, result.message);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 获取验证码
	 */
	private void getVerificationCode() {
		String etUsernameText = etUsername.getText().toString().trim().replaceAll("\\s*", "");
		// Checked again after whitespace is removed, so input that is all spaces is stopped here
		// before any request is sent.
		if (StringUtil.isEmptyString(etUsernameText)) {
			CommonUI.showToast(context, "请输入手机号码");
		} else {
			UserTask.passwordCode(context, handler, etUsernameText);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCommit:
			if (validateForm.validate(new ShowErrorHandler(-1))) {
				// The phone is stripped the same way as for the code request, so both requests
				// carry the same number.
				String etUsernameText = etUsername.getText().toString().trim().replaceAll("\\s*", "");
				String code = etCode.getText().toString();
				String password = etPassword.getText().toString();

				// User id and token come from the saved user and are sent along with the typed
				// phone, code and new password.
				UserPreferences userPreferences = new UserPreferences(context);
				UserInfo userInfo = userPreferences.getUser();
				UserTask.updatePassword(context, handler, userInfo.getUserid(), userInfo.getToken(), etUsernameText, code, password, codeToken);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the typed phone and the new password under the keys "userName" and "password".
	 */
	private void updatePassword() {
		UserPreferences userPreferences = new UserPreferences(this);
		userPreferences.putString("userName", etUsername.getText().toString());
		userPreferences.putString("password", etPassword.getText().toString());
	}
}
