/*
 * Shows a hair-work item followed by its comments in a pull-to-refresh list, fetching 20 comments
 * per request, and lets the user post a new comment. Requests go through HairWorksTask with the
 * stored user's token. The shared handler receives both kinds of reply: 1406 after a comment is
 * posted and 1407 for a page of comments. After a posted comment succeeds, the page index is set
 * back to 1, the adapter is cleared and loading starts again. On page 1 the item itself, with its
 * comment count updated from the page total, is placed ahead of the comments as a header.
 */
package com.elsanor.ihair.ui.hairworks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elsanor.ihair.http.HairWorksTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.HairWorksCommentInfo;
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshBaseView;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.zalvotor.android.util.CommonUI;

import java.util.ArrayList;

public class HairWorksCommentActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * The extra key used by startMe to put the item in and by initData to read it back.
     */
    private static String HAIR_WORKS_INFO = "HAIR_WORKS_INFO";

    private PullToRefreshRecyclerViewEx ptrrHairWorksComment;
    private LinearLayoutManager linearLayoutManager;
    private HairWorksCommentRecyclerAdapter hairWorksCommentAdapter;

    private EditText etComment;
    private Button btnComment;

    private HairWorksInfo hairWorksInfo;

    public static void startMe(Context context, HairWorksInfo hairWorksInfo) {
        Intent intent = new Intent(context, HairWorksCommentActivity.class);
        intent.putExtra(HAIR_WORKS_INFO, hairWorksInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setOttoRegister(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hairworks_comment);
        // context must be assigned before initView, because the adapter is built with it.
        context = this;

        initView();
        initData();
    }

    private void initView() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("评论");

        ptrrHairWorksComment = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrHairWorksComment);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        hairWorksCommentAdapter = new HairWorksCommentRecyclerAdapter(context);
        ptrrHairWorksComment.getRecyclerView().setAdapter(hairWorksCommentAdapter);
        ptrrHairWorksComment.getRecyclerView().setLayoutManager(linearLayoutManager);

        etComment = (EditText) findViewById(R.id.etComment);
        btnComment = (Button) findViewById(R.id.btnComment);
        btnComment.setOnClickListener(this);
    }

    private void initData() {
        // Loading starts only when the item was passed in. Without the extra, hairWorksInfo stays
        // null and the list stays empty.
        if (getIntent().hasExtra(HAIR_WORKS_INFO)) {
            hairWorksInfo = getIntent().getParcelableExtra(HAIR_WORKS_INFO);

            ptrrHairWorksComment.startRequest(handler, orderPullToRefreshListener, orderReconnectOnListener);
        }
    }

    /**
     * The handler is the one given by the pull-to-refresh callback, not necessarily the activity's
     * own. The page number comes from the view's current index, and each page holds 20 comments.
     */
    private void requestOrderData(Handler handler) {
        UserInfo userInfo = new UserPreferences(context).getUser();
        HairWorksTask.hairWorksCommentList(context, handler, userInfo.getToken(),
                hairWorksInfo.getId(), ptrrHairWorksComment.getIndex(), 20);
    }


    PullToRefreshListener orderPullToRefreshListener = new PullToRefreshListener() {

        @Override
        public void onStartRequest(Handler innerHandler) {
            requestOrderData(innerHandler);
        }

        @Override
        public void onPullUpToRefresh(Handler innerHandler) {
            requestOrderData(innerHandler);

        }

        // Clearing before the request means the refreshed results replace the old rows instead of
        // being appended after them.
        @Override
        public void onPullDownToRefresh(Handler innerHandler) {
            hairWorksCommentAdapter.clear();
            requestOrderData(innerHandler);

        }
    };

    ReconnectOnListener orderReconnectOnListener = new ReconnectOnListener() {
        @Override
        public void onClick() {
            // Clears the partial results so a retried load does not show rows twice.
            hairWorksCommentAdapter.clear();
            ptrrHairWorksComment.startRequest(handler, orderPullToRefreshListener, orderReconnectOnListener);
        }
    };

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1406:
                    ResponseResult responseHairWorksComment = (ResponseResult) msg.obj;
                    if (responseHairWorksComment.code == 0) {
                        etComment.setText("");
                        CommonUI.showToast(context, "评论成功");
                        // Setting the index back to 1 makes the reload fetch the first page. That
                        // first page adds the header again with an updated comment count.
                        ptrrHairWorksComment.setIndex(1);
                        hairWorksCommentAdapter.clear();
                        ptrrHairWorksComment.startRequest(handler, orderPullToRefreshListener, orderReconnectOnListener);
                    } else if (responseHairWorksComment.code == ResponseCode.RESPONSE_RELOGIN) {
                        reLogin();
                    } else {
                        CommonUI.showToast(context, responseHairWorksComment.message);
                    }
                    break;
                case 1407:
                    ResponseResult responseHairWorksCommentList = (ResponseResult) msg.obj;
                    // The view is switched to its success state whatever the response code is. The
                    // code is checked only afterwards.
                    ptrrHairWorksComment.switchType(PullToRefreshBaseView.PullToRefreshResultType.LOAD_SUCCESS);
                    if (responseHairWorksCommentList.code == 0) {
                        ArrayList<Object> objects = new ArrayList<>();

                        // The response data is cast without a check to a list of comments and may
                        // be null, which the code below handles.
                        ArrayList<HairWorksCommentInfo> bespeakOrders = (ArrayList<HairWorksCommentInfo>) responseHairWorksCommentList.data;

                        // Only the first page puts the item at the top. Example: page 1 with 3
                        // comments and a total of 12 gives the adapter 4 entries, header first.
                        // Page 2 appends only comments.
                        if (ptrrHairWorksComment.getIndex() == 1 && hairWorksInfo != null) {
                            hairWorksInfo.setCommentCount(responseHairWorksCommentList.page.getTotalSize());
                            objects.add(hairWorksInfo);
                        }

                        if (bespeakOrders != null) {
                            objects.addAll(bespeakOrders);
                        }

                        // Mixed item types go in as a single Object list, and the adapter tells
                        // the header and the comments apart.
                        hairWorksCommentAdapter.addList(objects);
                    } else if (responseHairWorksCommentList.code == ResponseCode.RESPONSE_RELOGIN) {
                        reLogin();
                    } else {
                        CommonUI.showToast(context, responseHairWorksCommentList.message);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnComment:
                String content = etComment.getText().toString();
                // Length is counted in Java chars. Example: 4 chars are rejected, 5 to 255 are
                // sent, and 256 are rejected.
                if (content.length() < 5) {
                    CommonUI.showToast(context, "评论字数不能少于5个");
                } else if (content.length() > 255) {
                    CommonUI.showToast(context, "评论字数不能超过255个");
                } else {
                    // The user is read from preferences each time, so the token sent is the one
                    // stored at that moment.
                    UserInfo userInfo = new UserPreferences(context).getUser();
                    HairWorksTask.hairWorksComment(context, handler, userInfo.getToken(), hairWorksInfo.getId(), content);
                }
                break;
        }
    }
}
