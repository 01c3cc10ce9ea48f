/*
 * Simple screen that shows the activity_test_loading layout with a back button wired to normal
 * back behaviour; it inherits the loading dialog, analytics hooks and re-login handling from
 * BaseActivity.
 */
package com.elsanor.ihair.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elsanor.ihair.user.R;

public class LoadingActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_loading);
        initView();
        initData();
    }

    private void initView() {

        View btnBack = findViewById(R.id.btnBack);
        // The button is made visible and delegates to onBackPressed, so it closes this screen the
        // same way the hardware back key does.
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingActivity.this.onBackPressed();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        View layoutLoadingParent = findViewById(R.id.layoutLoadingParent);

    }

    private void initData() {
    }

    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
