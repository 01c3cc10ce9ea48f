/*
 * Edits a nickname received under "update_nick_name" and returns the new value to the caller under
 * the same key with RESULT_OK; the activity saves nothing itself. On save, the text is checked in
 * order for being empty, longer than 20 characters, or unchanged, and only text that passes all
 * three is returned.
 */
package com.elsanor.ihair.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.EditWithClearText;
import com.zalvotor.android.util.CommonUI;

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {

    private Button btnSave;
    private EditWithClearText etNickName;

    /**
     * The value passed in, which may be null; it is kept to detect a save without changes.
     */
    private String orgiNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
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
                SetNickNameActivity.this.finish();
            }
        });

        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("修改昵称");

        btnSave = (Button)findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btnSave.setVisibility(View.VISIBLE);

        etNickName = (EditWithClearText) findViewById(R.id.etName);
    }

    private void initData() {
        orgiNickName = getIntent().getStringExtra("update_nick_name");
        // A missing extra is shown as an empty field.
        etNickName.setText(orgiNickName == null ? "" : orgiNickName);
    }

    private void submitModifyNickName() {
        if(etNickName.getText() == null || etNickName.getText().length() == 0) {
            CommonUI.showToast(context, "不能为空");
        } else {
            String nickName = etNickName.getText().toString();
            // length counts UTF-16 chars, so 20 Chinese characters pass and 21 are rejected.
            if(nickName.length() > 20) {
                CommonUI.showToast(context, "昵称过长");
            } else if(nickName.equals(orgiNickName)) {
                CommonUI.showToast(context, "昵称没有修改，无需保存");
            } else {
                Intent intent = new Intent();
                intent.putExtra("update_nick_name", nickName);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                submitModifyNickName();
                break;
            default:
                break;
        }
    }

}
