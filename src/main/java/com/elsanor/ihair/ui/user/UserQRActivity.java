package com.elsanor.ihair.ui.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsanor.ihair.decode.CreateQRImage;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;

public class UserQRActivity extends BaseActivity {


    private ImageView ivQr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_qr);
        initView();
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("我的二维码");
        Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivQr = (ImageView) findViewById(R.id.ivQr);
    }

    private void initData() {
        // Posting an empty message defers building the QR image to a later turn of the main
        // looper, after onCreate has returned.
        qrHandler.sendEmptyMessage(0);
    }

    private Handler qrHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            UserPreferences userPreferences = new UserPreferences(context);
            UserInfo info = userPreferences.getUser();

            String host = "cutorder://";
            String scheme = "user";
            String path = "/" + info.getUserid();
            String url = host + "?" + scheme + ":" + path;

            // The bitmap is built and set on the main thread, since qrHandler is bound to the
            // looper of the thread that created the activity.
            Bitmap bm = CreateQRImage.createQRImage(context, url, 0.7f);
            ivQr.setImageBitmap(bm);
        }
    };
}
