/*
 * Lets a signed-in user change the phone number on the account in two steps: ask for an SMS code
 * for the typed number, then submit the number together with that code. The SMS button's listener
 * checks only the mobile field and starts the code request. One handler receives both server
 * replies. It keeps the returned codeToken in a field, and the commit click later sends that token
 * along with the code. On a successful commit the new number is written to local user preferences,
 * RESULT_OK is set and the screen closes; a relogin response code calls reLogin instead.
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
import com.zalvotor.android.validate.Form;
import com.zalvotor.android.validate.Validate;
import com.zalvotor.android.validate.handler.ShowErrorHandler;
import com.zalvotor.android.validate.validator.NotEmptyValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUpdateMobileActivity extends BaseActivity implements View.OnClickListener{
    private EditText etMobile, etCode;
    private Button btnCommit;
    private SmsButton btnSms;

    /**
     * userNameValidateForm checks only the mobile field and guards the SMS button; validateForm
     * checks mobile and code together and guards the commit button. Both forms share the same
     * mobile Validate object.
     */
    private Form userNameValidateForm, validateForm;
    /**
     * Assigned only when a code request succeeds, and the commit click sends whatever value it
     * holds at that moment.
     */
    String codeToken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        // Assigned before initView so the listeners, the handler and the toasts that use context
        // have it from the start.
        context = this;
        initView();
        initData();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
        setSupportActionBar(toolbar);
        //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //设置点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText("更换手机");


        etMobile = (EditText) findViewById(R.id.etMobile);
        etCode = (EditText) findViewById(R.id.etCode);

        btnCommit = (Button) findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(this);

        btnSms = (SmsButton) findViewById(R.id.btnSms);
        btnSms.setOnClickListener(smsClickListener);

        validateForm = new Form();
        userNameValidateForm = new Form();

        Validate usernameValidate = new Validate(etMobile);
        usernameValidate.addValidator(new NotEmptyValidator(this, "手机号码不能为空！"));

        Validate codeValidate = new Validate(etCode);
        codeValidate.addValidator(new NotEmptyValidator(this, "验证码不能为空！"));

        userNameValidateForm.addValidates(usernameValidate);

        validateForm.addValidates(usernameValidate);
        validateForm.addValidates(codeValidate);
    }


    private View.OnClickListener smsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is disabled and put into its requesting state before the network call, so
            // a second tap cannot send another request; the handler later either starts its
            // countdown or resets it.
            if (userNameValidateForm.validate(new ShowErrorHandler(-1))){
                btnSms.setEnabled(false);
                btnSms.requestCode();
                // Whitespace anywhere in the number is removed, not just at the ends, so "12 34
                // 56" is sent as "123456".
                String phone = etMobile.getText().toString().trim().replaceAll("\\s*", "");
                UserTask.registerCode(context, handler, phone);
            }
        }
    };

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity; handleMessage therefore runs there and can update views directly.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reply to the SMS code request: code 0 is success, and the token is read from the
                // nested data object.
                case 1102:
                    ResponseResult result = (ResponseResult) msg.obj;
                    String json = result.json;
                    if (result.code == 0) {
                        try {
                            JSONObject object = new JSONObject(json);
                            object = object.getJSONObject("data");
                            // optString does not throw when the key is absent, so the catch below
                            // is reached only by unparsable JSON or a missing data object.
                            codeToken = object.optString("codeToken");
                            CommonUI.showToast(context, "验证码稍后将发送到您手机");
                            btnSms.startCountDown();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUI.showToast(context, "获取验证码失败");
                            // Every failure path resets the button, taking it out of its
                            // requesting state so the user can ask again.
                            btnSms.reset();
                        }
                    } else {
                        CommonUI.showToast(context, result.message);
                        btnSms.reset();
                    }
                    break;
                case 1106:
                    ResponseResult result2 = (ResponseResult) msg.obj;
                    if (result2.code == 0){
                        CommonUI.showToast(context, "修改成功");
                        // Preferences change only after the server confirms, so a rejected change
                        // leaves the stored number as it was.
                        updateMobile();
                        // setResult comes before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if(result2.code == ResponseCode.RESPONSE_RELOGIN) {
                            reLogin();
                        } else {
                            CommonUI.showToast(context, result2.message);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initData() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCommit:
                if (validateForm.validate(new ShowErrorHandler(-1))){
                    String mobile = etMobile.getText().toString().trim().replaceAll("\\s*", "");
                    String code = etCode.getText().toString();
                    UserPreferences userPreferences = new UserPreferences(context);
                    // The user id and login token come from the saved session, not from anything
                    // typed on this screen.
                    UserInfo userInfo = userPreferences.getUser();

                    UserTask.updateUserName(context, handler, userInfo.getUserid(), userInfo.getToken(), mobile, code, codeToken);
                }
                break;
            default:
                break;

        }
    }

    private void updateMobile(){
        UserPreferences userPreferences = new UserPreferences(this);
        // The mobile and userName keys are both set to the same text taken from the field.
        userPreferences.putString("mobile", etMobile.getText().toString());
        userPreferences.putString("userName", etMobile.getText().toString());
    }
}
