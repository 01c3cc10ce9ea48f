/*
 * Shows a refreshable staggered grid of hair works for either one series or one designer, chosen
 * by the "hair_work_type" intent extra. onCreate runs initView and then initData, which reads the
 * extras, sets the title and calls startRequest on the grid with the activity handler, the adapter
 * and both listeners. The grid calls back into pullToRefreshListener, and each callback runs
 * requestData with the handler the grid supplies and the grid's current index, asking for 20
 * items. Replies with what 1402 or 1403 that reach the activity handler are appended to the
 * adapter. A pull-down or a reconnect clears the adapter before requesting again.
 */
package com.elsanor.ihair.ui.hairworks;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsanor.ihair.http.HairWorksTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.PullToRefreshStaggeredGridViewEx;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.zalvotor.android.util.CommonUI;

import java.util.ArrayList;

public class HairWorksListActivity extends BaseActivity implements View.OnClickListener {
	public static final int TYPE_SERIES = 1;
	public static final int TYPE_DESIGNER = 2;
	/**
	 * Picks the request made in requestData and defaults to TYPE_SERIES when the extra is absent.
	 */
	private int hairWorksType = TYPE_SERIES;
	private int projectType = 0;
	/**
	 * Only the id matching hairWorksType is read from the intent, so the other one stays 0.
	 */
	private long seriesId;
	private long designerId;
	private String seriesName;
	private HairWorksAdapter hairWorksAdapter;
	private PullToRefreshStaggeredGridViewEx pullToRefreshGridViewEx;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hairworks);
		// context must be set before initView, because the adapter built there is given context.
		context = this;

		// initView must come first, since initData writes to tvTitle, the grid and the adapter
		// that initView creates.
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

		pullToRefreshGridViewEx = (PullToRefreshStaggeredGridViewEx) findViewById(R.id.pullToRefreshGridViewEx);
		hairWorksAdapter = new HairWorksAdapter(context);
	}

	private void initData() {
		projectType = getIntent().getIntExtra("projectType", 0);
		hairWorksType = getIntent().getIntExtra("hair_work_type", TYPE_SERIES);
		// A type other than TYPE_SERIES or TYPE_DESIGNER leaves both ids at 0, and requestData
		// then sends nothing.
		switch (hairWorksType) {
		case TYPE_SERIES:
			seriesId = getIntent().getLongExtra("hair_work_id", 0);
			break;
		case TYPE_DESIGNER:
			designerId = getIntent().getLongExtra("hair_work_id", 0);
			break;
		}

		seriesName = getIntent().getStringExtra("hair_work_name");
		// A missing or empty name falls back to the fixed default title.
		if (TextUtils.isEmpty(seriesName)) {
			tvTitle.setText("作品列表");
		} else {
			tvTitle.setText(seriesName);
		}

		pullToRefreshGridViewEx.startRequest(0, 2, handler, hairWorksAdapter, pullToRefreshListener, hairworksReconnectOnListener);

		// The adapter gets seriesId even for a designer list, where it is 0.
		hairWorksAdapter.setSeriesId(seriesId);
		hairWorksAdapter.setProjectType(projectType);
	}

	/**
	 * Only the series request sends the stored user's id and token. Both requests take the page
	 * index from the grid, so paging state lives in the grid and not in this activity.
	 */
	private void requestData(Handler handler) {
		switch (hairWorksType) {
		case TYPE_SERIES:
			UserInfo user = new UserPreferences(context).getUser();
			HairWorksTask.getHairWorks(context, handler, user.getUserid(), user.getToken(), seriesId, pullToRefreshGridViewEx.getIndex(), 20, false);
			break;
		case TYPE_DESIGNER:
			HairWorksTask.getHairWorksByDesigner(context, handler, designerId, pullToRefreshGridViewEx.getIndex(), 20);
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}

	PullToRefreshListener pullToRefreshListener = new PullToRefreshListener() {
		@Override
		public void onStartRequest(Handler innerHandler) {
			requestData(innerHandler);
		}

		@Override
		public void onPullUpToRefresh(Handler innerHandler) {
			requestData(innerHandler);
		}

		@Override
		public void onPullDownToRefresh(Handler innerHandler) {
			// Clearing before the request makes the reply replace the old items instead of being
			// appended after them.
			hairWorksAdapter.clear();
			requestData(innerHandler);
		}
	};

	ReconnectOnListener hairworksReconnectOnListener = new ReconnectOnListener() {

		@Override
		public void onClick() {
			// Repeats the initData start sequence on an emptied adapter, so a retry begins from a
			// blank list.
			hairWorksAdapter.clear();
			pullToRefreshGridViewEx.startRequest(0, 2, handler, hairWorksAdapter, pullToRefreshListener, hairworksReconnectOnListener);
		}
	};

	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both codes are handled the same way: result code 0 appends the list and copies the
			// grid's index into the adapter; any other code shows the server message as a toast.
			switch (msg.what) {
			case 1402:
				ResponseResult result = (ResponseResult) msg.obj;
				if (result.code == 0) {
					ArrayList<HairWorksInfo> datas = (ArrayList<HairWorksInfo>) result.data;
					hairWorksAdapter.addList(datas);
					hairWorksAdapter.setIndex(pullToRefreshGridViewEx.getIndex());
				} else {
					CommonUI.showToast(context, result.message);
				}
				break;

			case 1403:
				result = (ResponseResult) msg.obj;
				if (result.code == 0) {
					ArrayList<HairWorksInfo> datas = (ArrayList<HairWorksInfo>) result.data;
					hairWorksAdapter.addList(datas);
					hairWorksAdapter.setIndex(pullToRefreshGridViewEx.getIndex());
				} else {
					CommonUI.showToast(context, result.message);
				}
				break;
			}
		};
	};
}
