/*
 * Shows a paged list of new follow entries for the stored user in a pull-to-refresh RecyclerView.
 * initView builds the list around NewAttentionRecyclerAdapter, then initData builds the request
 * from the saved user id and token and hands it to the pull-to-refresh view to run.
 * attentionCallBack rewrites the page index in the request's parameters, and attentionHttpListener
 * appends each returned page to the adapter, or sends the user to log in again when the server
 * asks for it.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.elsanor.http.core.HttpRequest;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.model.EmployeeInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新的关注
 */
public class NewAttentionActivity extends BaseActivity implements
        View.OnClickListener {


    private PullToRefreshRecyclerViewEx ptrrNewAttention;
    private NewAttentionRecyclerAdapter adapter;
    private LinearLayoutManager LayoutManager;
    /**
     * Pages are appended and never replace earlier rows; a null page adds nothing because addList
     * treats it as empty.
     */
    HttpListener<ArrayList<EmployeeInfo>> attentionHttpListener = new HttpListener<ArrayList<EmployeeInfo>>() {
        @Override
        public void onSuccess(ArrayList<EmployeeInfo> data, ResponseGenericityResult<ArrayList<EmployeeInfo>> result) {
            super.onSuccess(data, result);
            adapter.addList(data);
        }

        @Override
        public void onFailure(HttpException e, ResponseGenericityResult<ArrayList<EmployeeInfo>> result) {
            super.onFailure(e, result);
            // A relogin code from the server goes to reLogin instead of a toast; every other
            // failure shows the response message.
            if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                reLogin();
            } else {
                CommonUI.showToast(context, result.message);
            }
        }
    };

    /**
     * 启动本页面
     */
    public static void startMe(Context context) {
        Intent intent = new Intent(context, NewAttentionActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_attention);
        initView();
        initData();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.layoutTop);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("新的关注");
        ptrrNewAttention = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrNewAttention);
        // The adapter must be given this activity, since its constructor casts the context to
        // BaseActivity.
        adapter = new NewAttentionRecyclerAdapter(this);
        ptrrNewAttention.getRecyclerView().setAdapter(adapter);
        LayoutManager = new LinearLayoutManager(this);
        LayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ptrrNewAttention.getRecyclerView().setLayoutManager(LayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, 1);
        dividerItemDecoration.setDividerHeight(1);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.color.common_line_color));
        ptrrNewAttention.getRecyclerView().addItemDecoration(dividerItemDecoration);
    }

    /**
     * Writes the view's current page index into pageIndex whenever called, so the parameters carry
     * the page the view holds at that moment rather than the index passed when the request was
     * built.
     */
    public HttpRequest.HttpRequestParamsCallBack attentionCallBack = new HttpRequest.HttpRequestParamsCallBack() {
        @Override
        public HashMap<String, Object> update(HashMap<String, Object> params) {
            params.put("pageIndex", ptrrNewAttention.getIndex());
            return params;
        }
    };

    private void initData() {
        UserPreferences userPreferences = new UserPreferences(context);
        UserInfo userInfo = userPreferences.getUser();
        // Asks for 20 entries per page, starting from the view's current index; the view then runs
        // the request.
        HttpRequest httpRequest = UserTask.getUserNewAttention(context, userInfo.getUserid(), userInfo.getToken(), ptrrNewAttention.getIndex(), 20, attentionHttpListener, attentionCallBack);
        ptrrNewAttention.startRequest(httpRequest);
    }

    @Override
    public void onClick(View view) {

    }


}
