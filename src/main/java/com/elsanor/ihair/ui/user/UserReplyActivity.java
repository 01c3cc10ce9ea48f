/*
 * Collects free text from the user within a character limit and shows the characters remaining as
 * they type. startMe passes the limit and a type code as intent extras, which default to 500 and 0
 * when absent. onCreate wires the views and opens the soft keyboard before initData reads the
 * extras. The TextWatcher reads wordLimit on each change, so it sees the intent value. Save
 * rejects empty text and text longer than the limit with a toast.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.zalvotor.android.util.CommonUI;

public class UserReplyActivity extends BaseActivity implements
        View.OnClickListener {


    private static final String WORD_LIMIT = "wordLimit";
    private static final String TYPE = "type";

    private EditText etContent;
    private TextView tvWordNum;
    private Button btnSave;
    private TextView tvTitle;
    private int wordLimit = 500;
    private int type = 0;//类型

    public static void startMe(Context context, int limit, int type) {
        Intent i = new Intent(context, UserReplyActivity.class);
        i.putExtra(WORD_LIMIT, limit);
        i.putExtra(TYPE, type);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place when the base class's
        // onCreate runs.
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reply);
        initView();
        initData();
    }

    private void initView() {
        View btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etContent = (EditText) findViewById(R.id.etContent);
        tvWordNum = (TextView) findViewById(R.id.tvWordNum);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        etContent.addTextChangedListener(textWatcher);

        // Focus is requested before showSoftInput, because the input method attaches to the view
        // that holds focus.
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etContent, 0);
    }

    private void initData() {
        type = getIntent().getIntExtra(TYPE,0);
        wordLimit = getIntent().getIntExtra(WORD_LIMIT,500);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.toString().length();
            // Shows the limit minus the current length, which goes negative past the limit: with a
            // limit of 500 and 503 characters it shows "-3".
            tvWordNum.setText("" + (wordLimit - length));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // Checks run in order: empty text first, then length. With a limit of 500, text of
                // 501 characters gets the over-limit toast and the handler returns.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    CommonUI.showToast(context, "请输入内容！");
                    return;
                }
                if (etContent.getText().toString().length() > wordLimit) {
                    CommonUI.showToast(context, "字数超出" + wordLimit + "的限制");
                    return;
                }

                UserPreferences userPreferences = new UserPreferences(this);
                userPreferences.getUser();
                break;
            default:
                break;
        }
    }

    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
}
