/*
 * Base screen that gives subclasses a shared loading dialog, optional registration on the Otto
 * event bus, analytics pause and resume reporting through MobclickAgent, and a re-login round
 * trip. A subclass opts into the bus by calling setOttoRegister(true) before super.onCreate,
 * because onCreate reads the flag once to register and onDestroy reads it again to unregister.
 * reLogin opens the login screen, and onActivityResult rebuilds this screen when that login
 * reports success.
 */
package com.elsanor.ihair.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.squareup.otto.extend.BusProvider;
import com.umeng.analytics.MobclickAgent;
import com.elsanor.ihair.ui.user.LoginActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.CustomLoadingDialog;

/**
 * Activity基类
 *
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, so it is null before then; it is the Context used for the
     * dialog and the login Intent.
     */
    protected Context context;

    /**
     * Read in both onCreate and onDestroy, so changing it between those calls would leave bus
     * registration and unregistration unmatched.
     */
    protected boolean ottoRegister = false;

    protected CustomLoadingDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (ottoRegister) {
            BusProvider.getInstance().register(this);
        }
        // Built on every onCreate, so showProgress and hideProgress have no dialog to act on
        // before super.onCreate has run.
        mProgressDialog = new CustomLoadingDialog(context,
                R.style.CustomLoadingNoTitleDialog);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 设置是否支持otto订阅
     */
    protected void setOttoRegister(boolean is) {
        ottoRegister = is;
    }

    protected void showProgress() {
        showProgress("");
    }

    protected void showProgress(String msg) {
        // Skips when the dialog is already showing, so repeated calls never stack dialogs; any
        // exception thrown while showing is printed and swallowed.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            try {
                mProgressDialog.setProgressMsg(msg);
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void hideProgress() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ottoRegister) {
            BusProvider.getInstance().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void reLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("is_relogin", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The request code 10000 is the value onActivityResult matches to rebuild this screen
        // after login.
        startActivityForResult(intent, 10000);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10000:
                if (resultCode == Activity.RESULT_OK){
                    // Only a successful login rebuilds the screen; on API 11 and above recreate()
                    // is used, otherwise the activity relaunches its own Intent with transitions
                    // set to 0 so no animation is seen.
                    if (Build.VERSION.SDK_INT >= 11) {
                        recreate();
                    } else {
                        Intent intent = getIntent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                }
                break;

            default:
                break;
        }
    }

}
