/*
 * Signs a user in with a phone number and password, saves the returned profile to preferences,
 * starts the IM session and closes. initView wires the toolbar, the links and a Form that must
 * pass before onClick sends the login request. initData prefills the last stored username and logs
 * out any IM session still held for the stored user. On success loginHttpListener saves the user,
 * posts LoginSuccess, starts the IM login and finishes; the same event reaches the @Subscribe
 * method, which may open a follow-up screen named in the launching intent.
 */
package com.elsanor.ihair.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evronia.util.LoginSampleHelper;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;
import com.umeng.message.PushAgent;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.chat.IMessageCallback;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.LoginSuccess;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.SystemUtils;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.util.MD5Util;
import com.zalvotor.android.validate.Form;
import com.zalvotor.android.validate.Validate;
import com.zalvotor.android.validate.handler.ShowErrorHandler;
import com.zalvotor.android.validate.validator.NotEmptyValidator;
import com.zalvotor.android.validate.validator.PhoneValidator;

public class LoginActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView tvRegister;
    private TextView tvForgetPassword;
    private EditText etUsername;
    private EditText etPassword;
    private Button btnLogin;
    private Form validateForm;
    /**
     * Request code for the registration screen; onActivityResult matches it to close this screen
     * after a successful sign-up.
     */
    private static final int Request_Register = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs; the LoginSuccess subscriber below depends on this screen being on the
        // bus.
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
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
        tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);
        tvForgetPassword.setOnClickListener(this);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvRegister.setOnClickListener(this);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("登录");
        validateForm = new Form();
        Validate usernameValidate = new Validate(etUsername);
        // The username must be non-empty and also pass the phone check, so only a phone number
        // gets through.
        usernameValidate.addValidator(new NotEmptyValidator(this, "账号不能为空！"));
        usernameValidate.addValidator(new PhoneValidator(this));
        Validate passwordValidate = new Validate(etPassword);
        passwordValidate.addValidator(new NotEmptyValidator(this, "请输入密码"));
        validateForm.addValidates(usernameValidate);
        validateForm.addValidates(passwordValidate);
    }

    private void initData() {
        PushAgent.getInstance(this).enable();
        PushAgent.getInstance(this).onAppStart();
        UserPreferences userPreferences = new UserPreferences(this);
        UserInfo userInfo = userPreferences.getUser();
        etUsername.setText(userInfo.getUsername());
        // Runs before any new login so an IM session left for the stored user id is closed first.
        imLoginCheck();
    }


    /**
     * 初始化IM之前判断是否登录过，已登录就退出
     */
    private void imLoginCheck() {
        UserPreferences userPreferences = new UserPreferences(this);
        UserInfo userInfo = userPreferences.getUser();
        // Only a positive stored id is treated as a known user; zero or below skips the IM step.
        if (userInfo.getUserid() > 0) {
            // IM accounts are named from the user id, e.g. id 42 gives "USER_42"; imLogin builds
            // the same name, so both methods refer to one account.
            String imUserId = "USER_" + userInfo.getUserid();
            if (LoginSampleHelper.getInstance().isCurrentUserLogin(imUserId))
                LoginSampleHelper.getInstance().tryToLogoutIM();
        }
    }

    /**
     * 登录IM服务器
     */
    private void imLogin() {
        UserPreferences userPreferences = new UserPreferences(this);
        UserInfo userInfo = userPreferences.getUser();
        if (userInfo.getUserid() > 0) {
            String imUserId = "USER_" + userInfo.getUserid();
            if (!LoginSampleHelper.getInstance().isCurrentUserLogin(imUserId)) {
                // The IM password is the MD5 digest of the account name itself, so it can be
                // recomputed on every login from the id alone.
                String imPassword = MD5Util.getMD5(imUserId);
                // All three callbacks are empty, so an IM login failure is neither reported nor
                // blocks the screen from closing.
                LoginSampleHelper.getInstance().tryToLoginIM(imUserId, imPassword, new IMessageCallback() {
                    @Override
                    public void onSuccess(Object... args) {
                    }

                    @Override
                    public void onProgress(int code) {
                    }

                    @Override
                    public void onError(int code, String error) {
                    }
                });
            }
        }

    }

    /**
     * 保存用户信息
     */
    private void saveUserData(UserInfo userInfo) {
        // Keeps the entered text rather than the response's values for these fields; the username
        // doubles as the mobile number because the form only accepts phone numbers.
        userInfo.setPassWord(etPassword.getText().toString());
        userInfo.setUsername(etUsername.getText().toString());
        userInfo.setMobile(etUsername.getText().toString());
        userInfo.setLoginTime(System.currentTimeMillis());
        UserPreferences userPreferences = new UserPreferences(this);
        userPreferences.saveUser(userInfo);
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnLogin:
                // Fields are read only after the form passes; on failure no request is sent.
                if (validateForm.validate(new ShowErrorHandler(-1))) {
                    String username = etUsername.getText().toString();
                    String password = etPassword.getText().toString();
                    // Besides the credentials, the request carries the push registration id and
                    // the device's open uid; the reply arrives in loginHttpListener.
                    UserTask.login(context, username, password, PushAgent.getInstance(this).getRegistrationId(), SystemUtils.getInstance(context).getOpenUid(), loginHttpListener).startRequest();
                }
                break;
            case R.id.tvRegister:
                Intent regIntent = new Intent(context, RegisterActivity.class);
                startActivityForResult(regIntent, Request_Register);
                break;

            case R.id.tvForgetPassword:
                Intent intent = new Intent(context, UpdatePasswordActivity.class);
                // Passes isUpdatePassword as false so UpdatePasswordActivity can tell this entry
                // from other launches.
                intent.putExtra("isUpdatePassword", false);
                startActivity(intent);
                break;
        }
    }

    private void finishItself() {
        // Opens the screen LoginUtils named, with the data it passed; a fragment's name opens nothing.
        String openClassName = getIntent().getStringExtra("loginSuccessOpenClassName");
        try {
            // isAssignableFrom checks the named class before launching; putExtras copies every
            // extra of this screen's intent, including the class name itself.
            if (openClassName != null && Activity.class.isAssignableFrom(Class.forName(openClassName))) {
                startActivity(new Intent().setClassName(context, openClassName).putExtras(getIntent()));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Request_Register:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    HttpListener<UserInfo> loginHttpListener = new HttpListener<UserInfo>() {
        @Override
        public void onSuccess(UserInfo o, ResponseGenericityResult<UserInfo> result) {
            super.onSuccess(o, result);
            // The saved profile comes from result.data, not the first argument; saveUserData then
            // overwrites its credential fields with the form text.
            UserInfo um = result.data;
            saveUserData(um);
            // Posted before finishing so subscribers, including this activity's LoginSuccess
            // method, learn of the new user.
            BusProvider.getInstance().post(new LoginSuccess());
            imLogin();
            LoginActivity.this.finish();
        }

        @Override
        public void onFailure(HttpException e, ResponseGenericityResult<UserInfo> result) {
            super.onFailure(e, result);
            CommonUI.showToast(context, result.message);
        }
    };

    /**
     * 登录成功
     */
    @Subscribe
    public void LoginSuccess(LoginSuccess loginSuccess) {
        // Handles the event this screen posts after its own successful login, as well as any
        // posted elsewhere while it is registered.
        finishItself();
    }
}
