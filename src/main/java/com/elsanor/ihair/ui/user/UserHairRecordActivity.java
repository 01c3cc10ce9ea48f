/*
 * Screen listing the user's hair records in a paging pull-to-refresh recycler. onCreate sets the
 * layout, then initView wires the toolbar, adapter, layout manager and empty view, and initData
 * sets the title and starts the first request. Each successful page is appended to the adapter by
 * hairRecordHttpListener. hairRecordCallBack writes the pull view's current index into the
 * "pageIndex" parameter whenever the request asks it for params.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsanor.http.core.HttpRequest;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.model.HairRecord;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.GuideUtil;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;
import com.elsanor.ihair.view.pulltorefresh.PullTuRefreshEmptyView;
import com.zalvotor.android.util.CommonUI;

import java.util.ArrayList;
import java.util.HashMap;

public class UserHairRecordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra key for the screen title, used by getIntent and read back in initData.
	 */
	public static final String TAG_TITLE = "title";
	private TextView tvTitle;
	private PullToRefreshRecyclerViewEx ptrrRecord;
	private LinearLayoutManager LayoutManager;
	private UserHairRecordRecyclerAdapter adapter;
	/**
	 * A static overload that builds the launch intent. The no-argument getIntent() in initData is
	 * the activity's own intent.
	 */
	public static Intent getIntent(Context context, String title) {
		Intent intent = new Intent(context, UserHairRecordActivity.class);
		intent.putExtra(TAG_TITLE, title);
		return intent;
	}

	public static void startMe(Context context, String title) {
		context.startActivity(getIntent(context, title));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hair_record);
		initView();
		initData();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The toolbar's up arrow just finishes this screen.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		
		
		ptrrRecord = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrRecord);
		adapter = new UserHairRecordRecyclerAdapter(this);
		ptrrRecord.getRecyclerView().setAdapter(adapter);
		LayoutManager = new LinearLayoutManager(this);
		LayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		ptrrRecord.getRecyclerView().setLayoutManager(LayoutManager);
		// An empty list shows layout_record_empty. Both id getters return 0 and the message passed
		// is "".
		ptrrRecord.setEmptyView(new PullTuRefreshEmptyView() {

			@Override
			public int getResLayout() {
				return R.layout.layout_record_empty;
			}

			@Override
			public int getIdMessage() {
				return 0;
			}

			@Override
			public int getIdRefresh() {
				return 0;
			}
			
		}, "");
	}
	
	private void initData() {
		String title = getIntent().getStringExtra(TAG_TITLE);
		// Falls back to a default title when the extra is missing or empty.
		if (TextUtils.isEmpty(title)) {
			title = "预约专属";
		}
		tvTitle.setText(title);
		UserInfo user = new UserPreferences(this).getUser();
		// Requests pages of 20 records, starting from the pull view's current index. Results go to
		// hairRecordHttpListener and parameter updates come from hairRecordCallBack.
		HttpRequest httpRequest = UserTask.getUserHairRecord(this, user.getUserid(), user.getToken(), 
				ptrrRecord.getIndex(), 20, hairRecordHttpListener, hairRecordCallBack);
		ptrrRecord.startRequest(httpRequest);
		// Adds the icon_guide_record guide image, keyed "GUIDE_RECORD".
		GuideUtil.addGuideImage(this, "GUIDE_RECORD", R.drawable.icon_guide_record);
	}

	
	HttpListener<ArrayList<HairRecord>> hairRecordHttpListener = new HttpListener<ArrayList<HairRecord>>() {

		@Override
		public void onSuccess(ArrayList<HairRecord> hariworksInfo, ResponseGenericityResult<ArrayList<HairRecord>> result) {
			super.onSuccess(hariworksInfo, result);
			// Appends, so each loaded page adds to the rows already shown. A null list adds
			// nothing.
			adapter.addList(hariworksInfo);
		}

		@Override
		public void onFailure(HttpException error, ResponseGenericityResult<ArrayList<HairRecord>> result) {
			super.onFailure(error, result);
			// A relogin code triggers reLogin. Any other failure shows the server message as a
			// toast.
			if(result.code == ResponseCode.RESPONSE_RELOGIN) {
				reLogin();
			}else {
				CommonUI.showToast(context, result.message);
			}
		}
	};

	public HttpRequest.HttpRequestParamsCallBack hairRecordCallBack = new HttpRequest.HttpRequestParamsCallBack() {
	
		@Override
		public HashMap<String, Object> update(
				HashMap<String, Object> params) {
			// Overwrites "pageIndex" each time, so the value sent follows the pull view's index
			// rather than the value the request was built with.
			params.put("pageIndex", ptrrRecord.getIndex());
			return params;
		}
	};
	@Override
	public void onClick(View view) {
		
	}

}
