/*
 * Shows the signed-in user's orders as two pull-to-refresh lists on one screen, bespeak orders and
 * group-purchase orders, with a segmented control choosing which is visible. initView builds both
 * lists and their adapters. initData then builds one reusable HttpRequest per list and opens the
 * tab named in the intent. Each request's param callback writes that list's current page index.
 * Each listener appends the returned page to its adapter, or on failure either asks for a new
 * login or shows the server's message. An OrderChange bus event empties and reloads the bespeak
 * list.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.squareup.otto.Subscribe;
import com.elsanor.http.core.HttpRequest;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.OrderChange;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.widget.DividerItemDecoration;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class UserOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key read in initData; any value other than TAB_BESPEAK opens the group-purchase
	 * list.
	 */
	public static final String TAG_TAB = "tab";
	public static final int TAB_BESPEAK = 1;// 显示预约订单
	public static final int TAB_COUPON = 2;// 显示优惠订单
	/**
	 * 全部
	 */
	public static final int TYPE_ALL = 0;
	/**
	 * 未付款
	 */
	public static final int TYPE_UNPAY = 3;
	/**
	 * 已付款
	 */
	public static final int TYPE_PAYED = 4;
	/**
	 * 已评论
	 */
	public static final int TYPE_COMMENT = 5;
	/**
	 * 已完成
	 */
	public static final int TYPE_FINISH = 6;
	/**
	 * 已下单
	 */
	public static final int TYPE_ORDERED = 7;
	/**
	 * 已退款
	 */
	public static final int TYPE_REFUND = 8;
	/**
	 * 已确认
	 */
	public static final int TYPE_CONFIRM = 9;
	/**
	 * 已过期
	 */
	public static final int TYPE_OUTDATE = 10;
	/**
	 * 已取消
	 */
	public static final int TYPE_CANCEL = 11;

	/**
	 * showOrder keeps exactly one of these two lists visible.
	 */
	private PullToRefreshRecyclerViewEx ptrrOrder, ptrrGroupPurchase;
	private LinearLayoutManager groupPurchaseLinearLayoutManager,
			orderLinearLayoutManager;

	private UserOrderRecyclerAdapter orderAdapter;// 预约单
	private UserGroupPurchaseOrderRecyclerAdapter groupPurchaseAdapter;// 优惠单

	/**
	 * Each request is built once in initData and reused for the first load, for tab switches and
	 * for restarts.
	 */
	private HttpRequest orderHttpRequest, groupPurchaseHttpRequest;

	private RadioButton rbOrder, rbGroupPurchase;
	private SegmentedGroup sgOrder;

	/**
	 * The tab argument is TAB_BESPEAK or TAB_COUPON.
	 */
	public static void startMe(Context context, int tab) {
		Intent intent = new Intent(context, UserOrderActivity.class);
		intent.putExtra(TAG_TAB, tab);
		context.startActivity(intent);
	}

	private int tab = TAB_BESPEAK;

	/**
	 * Pairs a page title with the order status code that TabPagerAdapter hands to
	 * UserOrderFragment.
	 */
	public class TabTypeInnerInfo {
		private String name;
		private int type;

		public TabTypeInnerInfo(String name, int type) {
			super();
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

	}

	/**
	 * Builds one UserOrderFragment per entry, in list order; the page count and titles come from
	 * the same list.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<TabTypeInnerInfo> datas = new ArrayList<UserOrderActivity.TabTypeInnerInfo>();

		public TabPagerAdapter(FragmentManager fm,
				ArrayList<TabTypeInnerInfo> datas) {
			super(fm);
			this.datas = datas;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return datas.get(position).getName();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Fragment getItem(int position) {
			return UserOrderFragment.newInstance(datas.get(position).getType());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is in place when BaseActivity's onCreate runs;
		// the OrderChange handler at the end depends on this bus registration.
		setOttoRegister(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order);
		// initView must run first. initData reads page indexes from the lists built there, and
		// checking rbGroupPurchase relies on the listener and adapters it sets up.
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

		rbOrder = (RadioButton) findViewById(R.id.rbOrder);
		rbGroupPurchase = (RadioButton) findViewById(R.id.rbGroupPurchase);
		sgOrder = (SegmentedGroup) findViewById(R.id.sgOrder);
		// A list is loaded only when it is shown while its adapter reports no items; switching
		// back to a filled list just changes visibility.
		sgOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rbGroupPurchase :
						showOrder(false);
						if (groupPurchaseAdapter.getItemCount() == 0) {
							ptrrGroupPurchase
									.startRequest(groupPurchaseHttpRequest);
						}
						break;

					case R.id.rbOrder :
						showOrder(true);
						if (orderAdapter.getItemCount() == 0) {
							ptrrOrder.startRequest(orderHttpRequest);
						}
						break;
				}
			}
		});

		ptrrGroupPurchase = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrGroupPurchase);
		// Only the group-purchase list gets a divider, one pixel high, drawn in the common line
		// color.
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
				context, 1);
		dividerItemDecoration.setDividerHeight(1);
		dividerItemDecoration.setDrawable(context.getResources().getDrawable(
				R.color.common_line_color));
		ptrrGroupPurchase.getRecyclerView().addItemDecoration(
				dividerItemDecoration);
		groupPurchaseLinearLayoutManager = new LinearLayoutManager(this);
		groupPurchaseLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		groupPurchaseAdapter = new UserGroupPurchaseOrderRecyclerAdapter(
				context);

		ptrrGroupPurchase.getRecyclerView().setAdapter(groupPurchaseAdapter);
		ptrrGroupPurchase.getRecyclerView().setLayoutManager(
				groupPurchaseLinearLayoutManager);

		ptrrOrder = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrOrder);
		orderLinearLayoutManager = new LinearLayoutManager(context);
		orderLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		orderAdapter = new UserOrderRecyclerAdapter(context);
		ptrrOrder.getRecyclerView().setAdapter(orderAdapter);
		ptrrOrder.getRecyclerView().setLayoutManager(orderLinearLayoutManager);

	}

	private void initData() {
		ArrayList<TabTypeInnerInfo> tabTypeInnerInfos = new ArrayList<UserOrderActivity.TabTypeInnerInfo>();
		TabTypeInnerInfo info;
		// Page titles and status codes, in display order.
		info = new TabTypeInnerInfo("已下单", TYPE_ORDERED);
		tabTypeInnerInfos.add(info);
		info = new TabTypeInnerInfo("已确认", TYPE_CONFIRM);
		tabTypeInnerInfos.add(info);
		info = new TabTypeInnerInfo("已完成", TYPE_FINISH);
		tabTypeInnerInfos.add(info);
		info = new TabTypeInnerInfo("已过期", TYPE_OUTDATE);
		tabTypeInnerInfos.add(info);
		info = new TabTypeInnerInfo("已取消", TYPE_CANCEL);
		tabTypeInnerInfos.add(info);

		UserInfo userInfo = new UserPreferences(context).getUser();
		// Both requests ask for 20 rows per page. The index passed here is only a starting value,
		// because the param callbacks write the current one before each request.
		orderHttpRequest = UserTask.getUserOrder(context,
				userInfo.getUserid(), userInfo.getToken(), TYPE_ALL,
				ptrrOrder.getIndex(), 20, orderHttpListener, orderCallBack);
		groupPurchaseHttpRequest = UserTask.getUserGroupPurchasePage(context,
				userInfo.getUserid(), userInfo.getToken(),
				ptrrGroupPurchase.getIndex(), 20, groupPurchaseHttpListener,
				groupPurchaseCallBack);

		// When the extra is missing, the bespeak list opens and loads directly. Otherwise,
		// checking rbGroupPurchase fires the segmented group listener, which shows that list and
		// starts its first load.
		tab = getIntent().getIntExtra(TAG_TAB, TAB_BESPEAK);
		if (tab == TAB_BESPEAK) {
			showOrder(true);
			ptrrOrder.startRequest(orderHttpRequest);
		} else {
			rbGroupPurchase.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 显示订单(false为显示优惠券)
	 * 
	 * @param isShow
	 *            是否显示
	 */
	private void showOrder(boolean isShow) {
		// true shows the bespeak list and hides the group-purchase list; false does the reverse.
		ptrrOrder.setVisibility(isShow ? View.VISIBLE : View.GONE);
		ptrrGroupPurchase.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	HttpListener<ArrayList<BespeakOrderInfo>> orderHttpListener = new HttpListener<ArrayList<BespeakOrderInfo>>() {

		@Override
		public void onSuccess(ArrayList<BespeakOrderInfo> data,
				ResponseGenericityResult<ArrayList<BespeakOrderInfo>> result) {
			super.onSuccess(data, result);
			// The order type sent with the request, when present, is parsed as an int and passed
			// to the adapter before the page is appended.
			HashMap<String, Object> requestParam = result.requestParam;
			if (requestParam.containsKey("orderType")) {
				int orderType = Integer.valueOf(requestParam.get("orderType")
						.toString());
				orderAdapter.setOrderType(orderType);
			}
			// Pages are appended. A fresh list relies on clear running first, as in OrderChange.
			orderAdapter.addList(data);
		}

		@Override
		public void onFailure(HttpException e,
				ResponseGenericityResult<ArrayList<BespeakOrderInfo>> result) {
			super.onFailure(e, result);
			// A relogin response code sends the user to log in again; any other failure shows the
			// server's message.
			if (result.code == ResponseCode.RESPONSE_RELOGIN) {
				reLogin();
			} else {
				CommonUI.showToast(context, result.message);
			}
		}
	};

	public HttpRequest.HttpRequestParamsCallBack orderCallBack = new HttpRequest.HttpRequestParamsCallBack() {

		@Override
		public HashMap<String, Object> update(HashMap<String, Object> params) {
			// Overwrites pageIndex with the list's current index, so repeated uses of the same
			// request ask for the page the list is on.
			params.put("pageIndex",
					ptrrOrder.getIndex());
			return params;
		}
	};
	HttpListener<ArrayList<PromotionOrderInfo>> groupPurchaseHttpListener = new HttpListener<ArrayList<PromotionOrderInfo>>() {

		@Override
		public void onSuccess(ArrayList<PromotionOrderInfo> data,
				ResponseGenericityResult<ArrayList<PromotionOrderInfo>> result) {
			super.onSuccess(data, result);
			// Appends each page; failures are handled the same way as for bespeak orders.
			groupPurchaseAdapter.addList(data);
		}

		@Override
		public void onFailure(HttpException e,
				ResponseGenericityResult<ArrayList<PromotionOrderInfo>> result) {
			super.onFailure(e, result);
			if (result.code == ResponseCode.RESPONSE_RELOGIN) {
				reLogin();
			} else {
				CommonUI.showToast(context, result.message);
			}
		}
	};

	public HttpRequest.HttpRequestParamsCallBack groupPurchaseCallBack = new HttpRequest.HttpRequestParamsCallBack() {

		@Override
		public HashMap<String, Object> update(HashMap<String, Object> params) {
			params.put("pageIndex",
					ptrrGroupPurchase.getIndex());
			return params;
		}
	};

	/**
	 * Empties the bespeak list and reloads it with reStartRequest; the group-purchase list is left
	 * as it is.
	 */
	@Subscribe
	public void OrderChange(final OrderChange orderChange) {
		orderAdapter.clear();
		ptrrOrder.reStartRequest();
	}
}
