/*
 * Lists the hair shops where one promotion applies, in a pull-to-refresh recycler view. onCreate
 * builds the list, reads the promotion id and project type from the intent, and starts the first
 * load. The view then calls onStartRequest, which asks PromotionTask for the shops and has the
 * reply posted to this activity's handler. The handler appends a successful reply to the adapter,
 * so every refresh or reconnect clears the adapter first. The screen also subscribes to the Otto
 * bus and closes when a BespeakSuccess event arrives.
 */
package com.elsanor.ihair.ui.promotion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.elsanor.ihair.http.PromotionTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.HairShopInfo;
import com.elsanor.ihair.otto.model.BespeakSuccess;
import com.elsanor.ihair.ui.hairshop.HairshopListRecyclerAdapter;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.zalvotor.android.widget.DividerItemDecoration;

import java.util.ArrayList;

public class PromotionHairShopActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tvTitle;
	
	private HairshopListRecyclerAdapter adapter;
	private LinearLayoutManager linearLayoutManager;
	private PullToRefreshRecyclerViewEx pullToRefreshRecyclerViewEx;

	/**
	 * initData overwrites this with the intent's projectType extra, which falls back to 0, so this
	 * initial 1 is not what reaches the adapter.
	 */
	private int projectType = 1;
	/**
	 * Stays 0 when the intent has no promotion_info_id extra, and that 0 is then sent as the
	 * promotion id.
	 */
	private long promotionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setOttoRegister(true);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_hairshop);
		// context must be set before initView, which builds the divider and the adapter from it.
		context = this;

		initView();
		initData();
	}

	private void initView() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.layoutTop);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("适用门店");

		pullToRefreshRecyclerViewEx = (PullToRefreshRecyclerViewEx) findViewById(R.id.pullToRefreshRecyclerViewEx);

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, 1);
		dividerItemDecoration.setDividerHeight(1);
		dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.color.common_line_color));
		pullToRefreshRecyclerViewEx.getRecyclerView().addItemDecoration(dividerItemDecoration);

		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		// Set up the adapter.
		adapter = new HairshopListRecyclerAdapter(context);
		pullToRefreshRecyclerViewEx.getRecyclerView().setAdapter(adapter);
		pullToRefreshRecyclerViewEx.getRecyclerView().setLayoutManager(linearLayoutManager);
	}

	private void initData() {
		projectType = getIntent().getIntExtra("projectType",0);
		promotionId = getIntent().getLongExtra("promotion_info_id",0);

		// 数据加载
		pullToRefreshRecyclerViewEx.startRequest(handler, pullToRefreshListener, reconnectOnListener);
	}

	/**
	 * Every request sends the same promotionId, with no page or offset. Pull-up replaces the list
	 * with the full result rather than appending a next page.
	 */
	private void requestData(Handler handler) {
		PromotionTask.getPromotionShop(context, handler, promotionId);
	}

	ReconnectOnListener reconnectOnListener = new ReconnectOnListener() {
		@Override
		public void onClick() {
			// Cleared before the new request because the handler appends rows; without this, a
			// retry would add the shops again below those already shown.
			adapter.clear();
			pullToRefreshRecyclerViewEx.startRequest(handler, pullToRefreshListener,reconnectOnListener);
		}
	};

	PullToRefreshListener pullToRefreshListener = new PullToRefreshListener() {
		@Override
		public void onStartRequest(Handler handler) {
			requestData(handler);
		}

		@Override
		public void onPullUpToRefresh(Handler handler) {
			// Both pull directions run the same full reload, so the old rows are dropped first to
			// avoid duplicates.
			adapter.clear();
			requestData(handler);
		}

		@Override
		public void onPullDownToRefresh(Handler handler) {
			adapter.clear();
			requestData(handler);
		}
	};

	@Override
	public void onClick(View view) {
	}

	/**
	 * Created while the activity is being built, so its messages are handled on the main thread,
	 * where the adapter can be touched.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Any other message code is ignored, and a reply with a non-zero code leaves the
				// list as it is, with nothing shown to the user.
				case 1134: {
					ResponseResult responseResult = (ResponseResult) msg.obj;
					if (responseResult.code == 0) {
						ArrayList<HairShopInfo> datas = (ArrayList<HairShopInfo>) responseResult.data;
						// The project type is passed before addList so the adapter already has it
						// when the new rows are bound.
						adapter.setProjectType(projectType);
						adapter.addList(datas);
					}
				}
				break;
				default:
					break;
			}
		}
	};

	@Subscribe
	public void bespeakSuccess(BespeakSuccess event) {
		// Closes this shop list whenever a BespeakSuccess event is posted on the bus.
		finish();
	}
}
