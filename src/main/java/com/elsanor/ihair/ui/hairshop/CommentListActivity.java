/*
 * Shows the comments for one hair shop or one designer in two switchable lists: all comments, and
 * comments with images. Each list has its own pull-to-refresh recycler and its own adapter. Intent
 * extras pick the target and whether shop or designer requests are sent. Both lists are requested
 * once at start so both tab labels get their totals. Each pull view calls back into its listener,
 * which sends a paged request of 20. Results arrive as messages on the shared handler, which
 * appends rows and updates the tab label with the total.
 */
package com.elsanor.ihair.ui.hairshop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elsanor.ihair.http.DesignerTask;
import com.elsanor.ihair.http.ShopTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.GroupPurchaseCommentInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.widget.DividerItemDecoration;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class CommentListActivity extends BaseActivity implements View.OnClickListener{
	
	// 设计师或发型屋的ID
	private long barberId = 0;
	/**
	 * Read from the intent in initData. A missing extra leaves 0, and that 0 is still sent in
	 * requests.
	 */
	private long shopId = 0;

	private PullToRefreshRecyclerViewEx ptrrAllComment;
	private PullToRefreshRecyclerViewEx ptrrOnlyImageComment;

	private LinearLayoutManager allCommentLayoutManager;
	private LinearLayoutManager onlyImageCommentLayoutManager;

	private CommentListRecyclerAdapter allCommentAdapter;
	private CommentListRecyclerAdapter onlyImageCommentAdapter;

	private RadioButton rbAllComment;
	private RadioButton rbOnlyImageComment;

	private SegmentedGroup sgComment;
	
	// 区别到底是从哪里进入的评论列表，true表示从发型屋跳转过来的，否则是从设计师跳转过来的
	private boolean isFromHairShop = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate is called.
		setOttoRegister(true);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comment_list);
		
		// Must come before initView, which builds the divider and both adapters from context.
		context = this;
		
		initView();
		
		initData();
	}
	
	private void initView(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ptrrAllComment = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrAllComment);

		// One decoration instance is added to both recycler views, so its height and drawable
		// apply to both lists.
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
		dividerItemDecoration.setDividerHeight(1);
		dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.color.common_line_color));
		ptrrAllComment.getRecyclerView().addItemDecoration(dividerItemDecoration);

		allCommentLayoutManager = new LinearLayoutManager(this);
		allCommentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		allCommentAdapter = new CommentListRecyclerAdapter(context);

		ptrrAllComment.getRecyclerView().setAdapter(allCommentAdapter);
		ptrrAllComment.getRecyclerView().setLayoutManager(allCommentLayoutManager);

		ptrrOnlyImageComment = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrOnlyImageComment);

		ptrrOnlyImageComment.getRecyclerView().addItemDecoration(dividerItemDecoration);

		onlyImageCommentLayoutManager = new LinearLayoutManager(this);
		onlyImageCommentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		onlyImageCommentAdapter = new CommentListRecyclerAdapter(context);

		ptrrOnlyImageComment.getRecyclerView().setAdapter(onlyImageCommentAdapter);
		ptrrOnlyImageComment.getRecyclerView().setLayoutManager(onlyImageCommentLayoutManager);
		
		rbAllComment = (RadioButton) findViewById(R.id.rbAllComment);
		rbOnlyImageComment = (RadioButton) findViewById(R.id.rbOnlyImageComment);

		sgComment = (SegmentedGroup) findViewById(R.id.sgComment);
		sgComment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tabs only sends a request when that list is still empty, for example
				// after its first load failed or returned no rows. A filled list keeps its rows
				// and its paging position.
				switch (checkedId) {
				case R.id.rbAllComment:
					showAllComment(true);

					if(allCommentAdapter.getItemCount() == 0){
						ptrrAllComment.startRequest(handler, allCommentPullToRefreshListener, allCommentReconnectOnListener);
					}

					break;
				case R.id.rbOnlyImageComment:
					showAllComment(false);

					if(onlyImageCommentAdapter.getItemCount() == 0){
						ptrrOnlyImageComment.startRequest(handler, onlyImageCommentPullToRefreshListener, onlyImageCommentReconnectOnListener);
					}

					break;

				default:
					break;
				}
			}

		});

	}
	
	private void initData(){
		
		// Any of these extras that is absent falls back to the default given here.
		barberId = getIntent().getLongExtra("designer_id", 0);
		shopId = getIntent().getLongExtra("hairshop_id", 0);
		// This replaces the field's default of true. A caller that omits this extra gets designer
		// requests, because the fallback here is false.
		isFromHairShop = getIntent().getBooleanExtra("isFromHairShop", false);
		
		// Both lists load up front, not just the visible one, so the image tab's count label is
		// filled before the user opens it.
		showAllComment(true);

		ptrrAllComment.startRequest(handler, allCommentPullToRefreshListener, allCommentReconnectOnListener);
		
		ptrrOnlyImageComment.startRequest(handler, onlyImageCommentPullToRefreshListener, onlyImageCommentReconnectOnListener);
		
	}
	
	/**
	 * Start and pull-up both fetch the page at the view's current index and append it. Pull-down
	 * empties the adapter first, so the reload replaces the rows instead of duplicating them.
	 */
	PullToRefreshListener allCommentPullToRefreshListener = new PullToRefreshListener() {

		@Override
		public void onStartRequest(Handler innerHandler) {
			requestAllCommentData(innerHandler);
		}

		@Override
		public void onPullUpToRefresh(Handler innerHandler) {
			requestAllCommentData(innerHandler);
		}

		@Override
		public void onPullDownToRefresh(Handler innerHandler) {
			allCommentAdapter.clear();

			requestAllCommentData(innerHandler);
		}
	};
	
	/**
	 * Mirrors the all-comments listener, but for the image-only list and its adapter.
	 */
	PullToRefreshListener onlyImageCommentPullToRefreshListener = new PullToRefreshListener() {

		@Override
		public void onStartRequest(Handler innerHandler) {
			requestOnlyImageCommentData(innerHandler);
		}

		@Override
		public void onPullUpToRefresh(Handler innerHandler) {
			requestOnlyImageCommentData(innerHandler);
		}

		@Override
		public void onPullDownToRefresh(Handler innerHandler) {
			onlyImageCommentAdapter.clear();

			requestOnlyImageCommentData(innerHandler);
		}
	};
	
	/**
	 * Retrying after a failed load clears the rows and restarts the request through the pull view.
	 */
	ReconnectOnListener allCommentReconnectOnListener = new ReconnectOnListener() {

		@Override
		public void onClick() {
			allCommentAdapter.clear();

			ptrrAllComment.startRequest(handler, allCommentPullToRefreshListener, allCommentReconnectOnListener);
		}
	};
	
	ReconnectOnListener onlyImageCommentReconnectOnListener = new ReconnectOnListener() {

		@Override
		public void onClick() {
			onlyImageCommentAdapter.clear();

			ptrrOnlyImageComment.startRequest(handler, onlyImageCommentPullToRefreshListener, onlyImageCommentReconnectOnListener);
		}
	};
	
	// 请求所有评论数据
	private void requestAllCommentData(Handler handler){
		// The handler parameter is the one the pull view passes in, and it shadows the activity
		// field. The page index comes from ptrrAllComment and the page size is fixed at 20. The
		// same user id and token go to either the shop call or the designer call, depending on
		// isFromHairShop.
		UserInfo user = new UserPreferences(CommentListActivity.this).getUser();
		if(isFromHairShop){
			ShopTask.getShopAllComment(CommentListActivity.this, handler, user.getUserid(), user.getToken(), shopId, ptrrAllComment.getIndex(), 20);
		}else{
			DesignerTask.getBarberAllComment(CommentListActivity.this, handler, user.getUserid(), user.getToken(), barberId, ptrrAllComment.getIndex(), 20);

		}

	}
	
	// 请求只要有图片的评论数据
	private void requestOnlyImageCommentData(Handler handler){
		// Same as the all-comments request, except the page index is read from
		// ptrrOnlyImageComment, so the two lists page independently.
		UserInfo user = new UserPreferences(CommentListActivity.this).getUser();
		if(isFromHairShop){
			ShopTask.getShopOnlyImageComment(CommentListActivity.this, handler, user.getUserid(), user.getToken(), shopId, ptrrOnlyImageComment.getIndex(), 20);
		}else{
			DesignerTask.getBarberOnlyImageComment(CommentListActivity.this, handler, user.getUserid(), user.getToken(), barberId, ptrrOnlyImageComment.getIndex(), 20);

		}
	}
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity and updates views there. Codes 1208 and 1306 feed the all-comments
	 * list, and codes 1209 and 1307 feed the image list. Each code appends its data and, when the
	 * total is above zero, shows that total in the tab label.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1208:
                
				ResponseResult result = (ResponseResult) msg.obj;

				// A code of 0 means success. Any other code shows the response message as a toast
				// and leaves the list unchanged.
				if (result.code == 0) {
					ArrayList<GroupPurchaseCommentInfo> datas = (ArrayList<GroupPurchaseCommentInfo>) result.data;
					allCommentAdapter.addList(datas);

					// A total of 12 labels the tab "评价 (12)". A total of 0 or a missing page keeps
					// the previous label.
					if (result.page != null && result.page.getTotalSize() > 0) {
						rbAllComment.setText("评价 (" + result.page.getTotalSize() + ")");
					}

				} else {
					CommonUI.showToast(context, result.message);
				}

				break;
				
			case 1209:
				ResponseResult onlyImageResult = (ResponseResult) msg.obj;

				if (onlyImageResult.code == 0) {
					ArrayList<GroupPurchaseCommentInfo> datas = (ArrayList<GroupPurchaseCommentInfo>) onlyImageResult.data;
					onlyImageCommentAdapter.addList(datas);

					if (onlyImageResult.page != null && onlyImageResult.page.getTotalSize() > 0) {
						rbOnlyImageComment.setText("晒图" + " (" + onlyImageResult.page.getTotalSize() + ")");
					}

				} else {
					CommonUI.showToast(context, onlyImageResult.message);
				}

				break;

			case 1306:
                
				// Reuses the result variable declared in the 1208 branch, because all cases share
				// one switch scope.
				result = (ResponseResult) msg.obj;

				if (result.code == 0) {
					ArrayList<GroupPurchaseCommentInfo> datas = (ArrayList<GroupPurchaseCommentInfo>) result.data;
					allCommentAdapter.addList(datas);

					if (result.page != null && result.page.getTotalSize() > 0) {
						rbAllComment.setText("评价 (" + result.page.getTotalSize() + ")");
					}

				} else {
					CommonUI.showToast(context, result.message);
				}

				break;
				
			case 1307:
				onlyImageResult = (ResponseResult) msg.obj;

				if (onlyImageResult.code == 0) {
					ArrayList<GroupPurchaseCommentInfo> datas = (ArrayList<GroupPurchaseCommentInfo>) onlyImageResult.data;
					onlyImageCommentAdapter.addList(datas);

					if (onlyImageResult.page != null && onlyImageResult.page.getTotalSize() > 0) {
						rbOnlyImageComment.setText("晒图" + " (" + onlyImageResult.page.getTotalSize() + ")");
					}

				} else {
					CommonUI.showToast(context, onlyImageResult.message);
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
	}
	
	// 切换只有图片的评价和所有评价
	private void showAllComment(boolean isShow){
		// Exactly one of the two lists is visible at a time. GONE also removes the hidden list
		// from layout.
		ptrrAllComment.setVisibility(isShow ? View.VISIBLE : View.GONE);
		ptrrOnlyImageComment.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

}
