/*
 * Screen built around a pull-to-refresh list backed by a LimitTimePurchaseAdapter. Three listeners
 * link the list to its data. The refresh listener sends each start, pull-up and pull-down to
 * requestAllCommentData; pull-down clears the adapter first. The reconnect listener clears the
 * adapter and restarts the list with the shared handler. The handler takes message 1306 and
 * appends the promotions it carries to the adapter.
 */
package com.elsanor.ihair.ui.promotion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.LimitTimePurchaseInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshListViewEx;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.zalvotor.android.util.CommonUI;

public class LimitTimePurchaseActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvTitle;
	
	private PullToRefreshListViewEx ptrlAllCommentList;
	
	private LimitTimePurchaseAdapter allCommentAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate, so the flag is already in place while the base
		// class's onCreate runs.
		setOttoRegister(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limit_time_purchase);
		
		context = this;

		initView();
		initData();
	}
	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("用户评论");
		
		ptrlAllCommentList = (PullToRefreshListViewEx) findViewById(R.id.ptrlAllCommentList);
		
		allCommentAdapter = new LimitTimePurchaseAdapter(context);
		
		// A colour resource is used as the divider drawable. With a height of 1, each divider is a
		// single-pixel line.
		ptrlAllCommentList.getListView().setDivider(getResources().getDrawable(R.color.common_line_color)); 
		ptrlAllCommentList.getListView().setDividerHeight(1);
	}
	private void initData() {
	}
	
	PullToRefreshListener allCommentPullToRefreshListener = new PullToRefreshListener() {

		@Override
		public void onStartRequest(Handler innerHandler) {
			requestAllCommentData(innerHandler);
		}

		@Override
		public void onPullUpToRefresh(Handler innerHandler) {
			requestAllCommentData(innerHandler);
		}

		// Clearing before the request means a pull-down replaces the list. Pull-up and the first
		// request add to it instead.
		@Override
		public void onPullDownToRefresh(Handler innerHandler) {

			allCommentAdapter.clear();

			requestAllCommentData(innerHandler);
		}

	};
	
	ReconnectOnListener allCommentReconnectOnListener = new ReconnectOnListener() {
		@Override
		public void onClick() {
			allCommentAdapter.clear();
			// Restarts the list from empty. It passes this activity's handler, the adapter and
			// both listeners, so later pulls and reconnects go through the same objects.
			ptrlAllCommentList.startRequest(10, handler, allCommentAdapter, allCommentPullToRefreshListener, allCommentReconnectOnListener);
		}
	};
	
	private void requestAllCommentData(Handler handler) {
		new UserPreferences(this).getUser();
	}
	
	
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On code 0, the data is taken as a LimitTimePurchaseInfo and its promotions are
			// appended through addList. Because addList treats a null page as empty, the adapter
			// gains no items in that case. Any other code shows the message as a toast.
			case 1306:{
					ResponseResult responseResult = (ResponseResult) msg.obj;
					if (responseResult.code == 0) {
						LimitTimePurchaseInfo data = (LimitTimePurchaseInfo) responseResult.data;
						
						allCommentAdapter.addList(data.getPromotions());
					} else {
						CommonUI.showToast(context, responseResult.message);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	

	
}
