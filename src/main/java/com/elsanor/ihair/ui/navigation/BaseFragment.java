/*
 * Fragment base that keeps the host activity as its context, reports resume and pause to Umeng
 * analytics, and can register itself on the shared Otto bus. Registration happens in
 * onActivityCreated and unregistration in onDestroyView, both only when the ottoRegister flag is
 * set, so a subclass must call setOttoRegister(true) before onActivityCreated runs.
 */
package com.elsanor.ihair.ui.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.squareup.otto.extend.BusProvider;
import com.umeng.analytics.MobclickAgent;
import com.elsanor.ihair.ui.user.LoginActivity;

public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected boolean ottoRegister = false;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is null until this runs, and the analytics calls in onResume and onPause rely on
        // it being set.
        context = getActivity();
        if (ottoRegister) {
            BusProvider.getInstance().register(this);
        }
    }

    protected void setOttoRegister(boolean ottoRegister) {
        this.ottoRegister = ottoRegister;
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(context);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ottoRegister) {
            BusProvider.getInstance().unregister(this);
        }
    }

    /**
     * Opens the login screen marked as a relogin, reusing an existing login activity instance via
     * REORDER_TO_FRONT; its result returns to this fragment with request code 10000.
     */
    protected void reLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("is_relogin", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 10000);
    }
}
