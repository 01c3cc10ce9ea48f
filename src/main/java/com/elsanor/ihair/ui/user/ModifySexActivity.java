/*
 * Lets the user pick male or female and returns the choice under SEX, with 1 for male and 2 for
 * female; initData marks the incoming value and onClick closes the screen after any tap.
 */
package com.elsanor.ihair.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsanor.ihair.user.R;

public class ModifySexActivity extends Activity implements View.OnClickListener {
    public static final String SEX = "sex";
    private TextView tvMale;
    private TextView tvFemale;
    private int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_sex);
        initView();
        initData();
    }


    private void initData() {
        // A missing extra counts as 1, so male is marked; any value other than 1 marks female.
        sex = getIntent().getIntExtra(SEX, 1);
        if (sex == 1) {
            tvMale.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_sex_selected, 0);
        } else {
            tvFemale.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_sex_selected, 0);
        }
    }

    private void initView() {

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("性别");
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        tvMale = (TextView) findViewById(R.id.tvMale);
        tvMale.setOnClickListener(this);
        tvFemale = (TextView) findViewById(R.id.tvFemale);
        tvFemale.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvMale) {
            onMale();
        } else if (v.getId() == R.id.tvFemale) {
            onFemale();
        }

        // Every handled tap closes the screen, including the back icon, which sets no result.
        finish();
    }

    private void onFemale() {
        // A result is set only when the choice changes: opened with 1, tapping female returns
        // RESULT_OK with 2, while tapping female when already 2 leaves the default
        // RESULT_CANCELED.
        if (sex != 2) {
            Intent data = new Intent();
            data.putExtra(SEX, 2);
            setResult(RESULT_OK, data);
        }
    }

    private void onMale() {
        if (sex != 1) {
            Intent data = new Intent();
            data.putExtra(SEX, 1);
            setResult(RESULT_OK, data);
        }
    }
}
