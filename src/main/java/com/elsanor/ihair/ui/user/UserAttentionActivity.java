/*
 * Shows the designers the user follows in a pull-to-refresh RecyclerView, one page of 20 per
 * request. initView must run before initData, which reads the list's page index and hands the list
 * a single HttpRequest. That request's params callback rewrites pageIndex each time it is sent,
 * and every successful page goes to the adapter. A relogin code leads to reLogin, and any other
 * failure shows the server's message.
 */
package com.elsanor.ihair.ui.user;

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
 * 我关注的发型师
 */
public class UserAttentionActivity extends BaseActivity {

    private PullToRefreshRecyclerViewEx ptrrAttention;
    private NewAttentionRecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Shared by every page request of this screen; each callback lets the base listener run first.
     */
    HttpListener<ArrayList<EmployeeInfo>> attentionHttpListener = new HttpListener<ArrayList<EmployeeInfo>>() {
        @Override
        public void onSuccess(ArrayList<EmployeeInfo> data, ResponseGenericityResult<ArrayList<EmployeeInfo>> result) {
            super.onSuccess(data, result);
            // Each successful page is passed to the adapter's addList.
            adapter.addList(data);
        }

        @Override
        public void onFailure(HttpException e, ResponseGenericityResult<ArrayList<EmployeeInfo>> result) {
            super.onFailure(e, result);
            // A RESPONSE_RELOGIN failure sends the user to reLogin instead of showing a message.
            if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                reLogin();
            } else {
                CommonUI.showToast(context, result.message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_attention);
        // initView must come first: initData reads ptrrAttention, which initView assigns.
        initView();
        initData();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
        setSupportActionBar(toolbar);
        // setSupportActionBar just ran, so getSupportActionBar is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow only closes this screen.
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的关注");
        ptrrAttention = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrAttention);
        ptrrAttention.setEmptyMessage("还没有关注的发型师");
        adapter = new NewAttentionRecyclerAdapter(this);
        ptrrAttention.getRecyclerView().setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        // Vertical is also the LinearLayoutManager default, so the list scrolls top to bottom.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ptrrAttention.getRecyclerView().setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, 1);
        // One-pixel lines drawn with the common line colour between rows.
        dividerItemDecoration.setDividerHeight(1);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.color.common_line_color));
        ptrrAttention.getRecyclerView().addItemDecoration(dividerItemDecoration);
    }

    public HttpRequest.HttpRequestParamsCallBack attentionCallBack = new HttpRequest.HttpRequestParamsCallBack() {
        @Override
        public HashMap<String, Object> update(HashMap<String, Object> params) {
            // Called with the request's params before it is sent, so every page request carries
            // the list's current index, not the one captured in initData.
            params.put("pageIndex", ptrrAttention.getIndex());
            return params;
        }
    };

    private void initData() {
        // The user id and token come from the stored user, read once when the request is built.
        UserInfo userInfo = new UserPreferences(context).getUser();
        // The index passed here covers only the first request; attentionCallBack supplies it for
        // later pages.
        HttpRequest httpRequest = UserTask.getUserDesignerAttention(context, userInfo.getUserid(), userInfo.getToken(), ptrrAttention.getIndex(), 20, attentionHttpListener, attentionCallBack);
        // The list sends the request and sends it again on refresh and paging.
        ptrrAttention.startRequest(httpRequest);
    }

}
