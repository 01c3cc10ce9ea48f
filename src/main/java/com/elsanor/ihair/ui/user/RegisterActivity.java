/*
 * Registers a new account with a phone number, an SMS code and a password. The SMS button
 * validates only the phone field and then requests a code; the reply arrives on handler, which
 * stores codeToken and starts the button's countdown. The register button validates phone, code
 * and the matching password pair, then sends them together with codeToken, the push registration
 * id and an open uid. On success the returned user is saved with the typed credentials, a
 * LoginSuccess event is posted, and the activity finishes with RESULT_OK.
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

import com.squareup.otto.extend.BusProvider;
import com.umeng.message.PushAgent;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.LoginSuccess;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.SystemUtils;
import com.elsanor.ihair.view.SmsButton;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.validate.Form;
import com.zalvotor.android.validate.Validate;
import com.zalvotor.android.validate.handler.ShowErrorHandler;
import com.zalvotor.android.validate.validate.ConfirmValidate;
import com.zalvotor.android.validate.validator.NotEmptyValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText etUsername, etPassword, etConfirmPassword, etCode;
    private SmsButton btnSms;
    private Button btnRegister;

    /**
     * Filled only by handler from a successful code reply, so it stays null until a code has been
     * obtained, and it is sent with the registration as is.
     */
    String codeToken;
    /**
     * Two forms share the same username Validate: userNameValidateForm guards the SMS button, and
     * validateForm guards registration with all three checks.
     */
    private Form validateForm;
    private Form userNameValidateForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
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
                RegisterActivity.this.finish();
            }
        });

        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("注册");

        etUsername = (EditText) findViewById(R.id.etUsername);

        etCode = (EditText)findViewById(R.id.etCode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);

        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);

        btnSms = (SmsButton)findViewById(R.id.btnSms);
        btnSms.setOnClickListener(smsClickListener);
        validateForm = new Form();
        userNameValidateForm = new Form();

        Validate usernameValidate = new Validate(etUsername);
        usernameValidate.addValidator(new NotEmptyValidator(this, "手机号码" + "不能为空！"));

        // Checks the password field against the confirmation field as a pair.
        ConfirmValidate passwordValidate = new ConfirmValidate(etPassword, etConfirmPassword);

        Validate codeValidate = new Validate(etCode);
        codeValidate.addValidator(new NotEmptyValidator(this, "验证码不能为空！"));

        userNameValidateForm.addValidates(usernameValidate);

        validateForm.addValidates(usernameValidate);
        validateForm.addValidates(codeValidate);
        validateForm.addValidates(passwordValidate);
    }

    private void initData() {
        // Push is started as soon as the screen opens; onClick later reads the push registration
        // id for the register request.
        PushAgent.getInstance(this).enable();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                // Nothing is sent unless the phone, code and password checks all pass.
                if (validateForm.validate(new ShowErrorHandler(-1))) {

                    String mobile = etUsername.getText().toString();
                    String password = etPassword.getText().toString();
                    String code = etCode.getText().toString();
                    // The request runs asynchronously, and its outcome is delivered to
                    // registerHttpListener.
                    UserTask.register(context, mobile, password, code, codeToken, PushAgent.getInstance(this).getRegistrationId(), SystemUtils.getInstance(context).getOpenUid(), registerHttpListener).startRequest();
                }
                break;
            default:
                break;
        }
    }

    private View.OnClickListener smsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The button is disabled before the request so repeated taps cannot fire a second one.
            // handler later either starts the countdown or resets the button.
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

    HttpListener<UserInfo> registerHttpListener = new HttpListener<UserInfo>() {
        @Override
        public void onSuccess(UserInfo data, ResponseGenericityResult<UserInfo> responseGenerricity) {
            super.onSuccess(data, responseGenerricity);
            // Uses the user carried in the response wrapper rather than the data parameter.
            UserInfo userInfo = responseGenerricity.data;
            CommonUI.showToast(context, "注册成功");
            saveUserInfo(userInfo);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(HttpException error, ResponseGenericityResult<UserInfo> responseGenerricity) {
            super.onFailure(error, responseGenerricity);
            // Shows the message from the response wrapper; the form keeps its contents so the user
            // can try again.
            CommonUI.showToast(context, responseGenerricity.message);
        }
    };

    /**
     * Fills the server's user with the typed phone and password, marks the password as remembered,
     * and clears both logo fields before persisting it. LoginSuccess is posted only after the
     * save, so listeners that react to it find the new user already stored.
     */
    private void saveUserInfo(UserInfo userInfo) {
        userInfo.setUsername(etUsername.getText().toString());
        userInfo.setPassWord(etPassword.getText().toString());
        userInfo.setRememberPassword(true);
        userInfo.setLogo("");
        userInfo.setMaxLogo("");

        UserPreferences userPreferences = new UserPreferences(this);
        userPreferences.saveUser(userInfo);

        BusProvider.getInstance().post(new LoginSuccess());
    }

    /**
     * Created during activity construction, so it binds to the main thread's looper and its
     * callbacks may touch views. It acts only when msg.what is 1102 and ignores every other
     * message.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 注册验证码请求结果
                case 1102:
                    ResponseResult result = (ResponseResult) msg.obj;
                    String responseString = result.json;
                    // Code 0 means success. Any other code shows the server's message and resets
                    // the button so a new code can be requested.
                    if (result.code == 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // A missing "data" object throws JSONException and is handled below,
                            // while a missing codeToken field yields an empty string.
                            codeToken = jsonObject.getJSONObject("data").optString("codeToken");
                            CommonUI.showToast(context, "验证码稍后将发送到您手机");
                            btnSms.startCountDown();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUI.showToast(context, "获取验证码失败");
                            btnSms.reset();
                        }
                    } else {
                        CommonUI.showToast(context, result.message);
                        btnSms.reset();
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
        // Trims the input and then removes every whitespace character; for example, " 123 45 678 "
        // becomes "12345678".
        String etUsernameText = etUsername.getText().toString().trim().replaceAll("\\s*", "");
        UserTask.registerCode(context, handler, etUsernameText);
    }
}
