/*
 * Runs a search screen that lists recent searches, plus optional hot keywords, and opens a result
 * screen when the user searches. startMe passes projectType and searchType as extras. onCreate
 * calls initView and then initData, which reads those extras, builds the history rows and checks
 * the segment that matches searchType. The segmented control changes searchType later, and
 * gotoSearch saves the word to SearchHistoryProvider before starting the activity chosen by
 * searchType. The handler takes network results: a keyword list rebuilds the history rows through
 * the shared keywords field, and a shop list is appended to hairshopAdapter.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.elsanor.ihair.db.provider.SearchHistoryProvider;
import com.elsanor.ihair.http.ShopTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.HairShopInfo;
import com.elsanor.ihair.model.SearchHistory;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.promotion.GroupPurchaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshBaseView;
import com.elsanor.ihair.view.PullToRefreshListViewEx;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.widget.DividerItemDecoration;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class SearchV2Activity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListViewEx ptrlSearchHistory;
	private PullToRefreshRecyclerViewEx ptrrHairshop;
	private HairshopListRecyclerAdapter hairshopAdapter;
	private LinearLayoutManager linearLayoutManager;
	private SearchHistoryAdapter searchHistoryAdapter;
	private Button btnSearch;
	private EditText etSearch;
	private int projectType = 0;
	/**
	 * This starting value is replaced in initData by the intent extra, which falls back to the
	 * same hairshop type.
	 */
	private int searchType = SearchV2Activity.SEARCH_TYPE_HAIRSHOP;
	private RadioButton rbPromotion;
	private RadioButton rbHairShop;
	private SegmentedGroup sgSearch;
	private Button btnClearSearch;
	public static final int SEARCH_TYPE_HAIRSHOP = 2;
	public static final int SEARCH_TYPE_PROMOTION = 1;
	public static final String TAG_SEARCH_TYPE = "searchType";
	private ArrayList<String> keywords = new ArrayList<String>();

	/**
	 * The "projectType" key must match the literal that initData reads back, or it falls back to
	 * 0.
	 */
	public static void startMe(Context context, int projectType, int searchType) {
		Intent intent = new Intent(context, SearchV2Activity.class);
		intent.putExtra("projectType", projectType);
		intent.putExtra(TAG_SEARCH_TYPE, searchType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hairshop_search);
		// context is set before initView because initView builds adapters, decorations and
		// inflated views from it.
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
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.etSearch);
		ptrrHairshop = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrHairshop);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, 1);
		dividerItemDecoration.setDividerHeight(1);
		dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.color.common_line_color));
		ptrrHairshop.getRecyclerView().addItemDecoration(dividerItemDecoration);
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		hairshopAdapter = new HairshopListRecyclerAdapter(context);
		ptrrHairshop.getRecyclerView().setAdapter(hairshopAdapter);
		ptrrHairshop.getRecyclerView().setLayoutManager(linearLayoutManager);
		searchHistoryAdapter = new SearchHistoryAdapter(context);
		ptrlSearchHistory = (PullToRefreshListViewEx) findViewById(R.id.ptrlSearchHistory);
		ptrlSearchHistory.getListView().setDivider(getResources().getDrawable(R.color.common_line_color));
		ptrlSearchHistory.getListView().setDividerHeight(1);
		// The clear-history button sits in a list footer inflated with no parent. It is added
		// before setAdapter, which older ListView versions require for footer views.
		View layoutSearchButton = LayoutInflater.from(context).inflate(R.layout.layout_search_button, null);
		btnClearSearch = (Button) layoutSearchButton.findViewById(R.id.btnClearSearch);
		btnClearSearch.setOnClickListener(this);
		ptrlSearchHistory.getListView().addFooterView(layoutSearchButton);
		ptrlSearchHistory.getListView().setAdapter(searchHistoryAdapter);
		ptrlSearchHistory.getListView().setOnItemClickListener(searchItemClickListener);
		etSearch = (EditText) findViewById(R.id.etSearch);
		rbPromotion = (RadioButton) findViewById(R.id.rbPromotion);
		rbHairShop = (RadioButton) findViewById(R.id.rbHairShop);
		sgSearch = (SegmentedGroup) findViewById(R.id.sgSearch);
		// Only updates searchType and the input hint. Both branches set the same hint text.
		sgSearch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbPromotion: {
					searchType = SearchV2Activity.SEARCH_TYPE_PROMOTION;
					etSearch.setHint("输入门店名称");
					break;
				}
				case R.id.rbHairShop: {
					searchType = SearchV2Activity.SEARCH_TYPE_HAIRSHOP;
					etSearch.setHint("输入门店名称");
					break;
				}
				}
			}
		});
	}

	private void initData() {
		searchType = getIntent().getIntExtra(TAG_SEARCH_TYPE, SEARCH_TYPE_HAIRSHOP);
		projectType = getIntent().getIntExtra("projectType", 0);
		updateSearchData();
		ptrlSearchHistory.setEmptyMessage("无历史记录~");
		ptrlSearchHistory.setMode(PullToRefreshBase.Mode.DISABLED);
		ptrrHairshop.setEmptyMessage("找不到相应的门店哟~");
		showSearchHistory(true);
		// setChecked fires the segmented group's listener, which writes the same searchType again
		// and sets the hint.
		switch (searchType) {
		case SearchV2Activity.SEARCH_TYPE_PROMOTION: {
			rbPromotion.setChecked(true);
			break;
		}
		case SearchV2Activity.SEARCH_TYPE_HAIRSHOP: {
			rbHairShop.setChecked(true);
			break;
		}
		}
	}

	private void updateSearchData() {
		String selection = null;
		String[] selectionArgs = null;
		String orderBy = "updateTime desc";
		String limit = "10";
		// A null selection matches every stored row, and the rows come back newest first by
		// updateTime, at most 10.
		ArrayList<SearchHistory> infos = SearchHistoryProvider.query(context, selection, selectionArgs, orderBy, limit);
		ArrayList<Object> datas = new ArrayList<Object>();
		// The hot-keyword title and keyword row appear only when keywords is non-empty. The
		// history title is always added, even when there is no history.
		if (keywords != null && keywords.size() > 0) {
			datas.add(new SearchHistoryAdapter.SearchTitleInfo("热门搜索"));
			datas.add(new SearchHistoryAdapter.HotKeyInfo(keywords));
		}
		datas.add(new SearchHistoryAdapter.SearchTitleInfo("历史搜索"));
		datas.addAll(infos);
		// The clear button appears only when at least one saved search exists.
		if (infos.size() == 0) {
			btnClearSearch.setVisibility(View.GONE);
		} else {
			btnClearSearch.setVisibility(View.VISIBLE);
		}
		if (datas.size() == 0) {
			ptrlSearchHistory.switchType(PullToRefreshBaseView.PullToRefreshResultType.EMPTY);
		} else {
			ptrlSearchHistory.switchType(PullToRefreshBaseView.PullToRefreshResultType.LOAD_SUCCESS);
		}
		// Passing keywordListener means a tapped hot keyword fills the search field.
		searchHistoryAdapter.update(datas, keywordListener);
	}

	private void showSearchHistory(boolean isShow) {
		ptrlSearchHistory.setVisibility(isShow ? View.VISIBLE : View.GONE);
		ptrrHairshop.setVisibility(!isShow ? View.VISIBLE : View.GONE);
	}

	private void requestData(Handler handler) {
		// Only the hairshop type sends a request. It uses the two stored location values and the
		// current search text.
		switch (searchType) {
		case SearchV2Activity.SEARCH_TYPE_HAIRSHOP: {
			double[] loaciton = LocationPreferences.getLocation(context);
			ShopTask.searchShop(context, handler, loaciton[0], loaciton[1], projectType, etSearch.getText().toString());
			break;
		}
		}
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
			// A pull-down empties the old results first, so the new page replaces them; a pull-up
			// or a start request appends instead.
			hairshopAdapter.clear();
			requestData(innerHandler);
		}
	};
	private AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// ListView positions count header views, so the header count is subtracted to get the
			// adapter index. Only SearchHistory rows copy their name into the field, but a tap on
			// any row still searches with the current text.
			int headCount = ptrlSearchHistory.getListView().getHeaderViewsCount();
			if (searchHistoryAdapter.getItem(position - headCount) instanceof SearchHistory) {
				SearchHistory info = (SearchHistory) searchHistoryAdapter.getItem(position - headCount);
				etSearch.setText(info.getName());
				etSearch.setSelection(info.getName().length());
			}
			gotoSearch();
		}
	};
	private SearchHistoryAdapter.KeywordListener keywordListener = new SearchHistoryAdapter.KeywordListener() {

		@Override
		public void search(String keyword) {
			// Only fills the field and puts the cursor at the end; the search starts when the user
			// presses the search button.
			etSearch.setText(keyword);
			etSearch.setSelection(keyword.length());
		}
	};

	ReconnectOnListener reconnectOnListener = new ReconnectOnListener() {

		@Override
		public void onClick() {
			// Clears the shown shops, then restarts the request with the same handler and
			// listeners.
			hairshopAdapter.clear();
			ptrrHairshop.startRequest(handler, pullToRefreshListener, reconnectOnListener);
		}
	};

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A 1207 message carries a shop list. projectType is set on the adapter before the
			// shops are appended, and a non-zero result code adds nothing.
			case 1207: {
				ResponseResult result = (ResponseResult) msg.obj;
				if (result.code == 0) {
					@SuppressWarnings("unchecked")
					ArrayList<HairShopInfo> datas = (ArrayList<HairShopInfo>) result.data;
					hairshopAdapter.setProjectType(projectType);
					hairshopAdapter.addList(datas);
				}
				break;
			}
			case 1211: {
				ResponseResult result = (ResponseResult) msg.obj;
				if (result.code == 0) {
					@SuppressWarnings("unchecked")
					ArrayList<String> datas = (ArrayList<String>) result.data;
					// keywords is emptied, then replaced by reference with the received list
					// before the rows are rebuilt. A null list leaves keywords empty, and the rows
					// are not rebuilt.
					keywords.clear();
					if (datas != null) {
						keywords = datas;
						updateSearchData();
					}
				}
				break;
			}
			default: {
				break;
			}
			}
		}
	};

	private void hideSoftInput() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Acts only when the window's mode is exactly SOFT_INPUT_STATE_VISIBLE. It updates both
		// the window and the fetched params object.
		if (params.softInputMode == android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			params.softInputMode = android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
		}
	}

	private void gotoSearch() {
		String searchWord = etSearch.getText().toString();
		// Empty text only shows a toast, and nothing is saved or started.
		if (TextUtils.isEmpty(searchWord)) {
			CommonUI.showToast(context, "请输入要搜索的东西");
		} else {
			SearchHistory data = new SearchHistory();
			data.setName(searchWord);
			// The current time makes this entry first in updateSearchData's newest-first query.
			data.setUpdateTime(System.currentTimeMillis());
			SearchHistoryProvider.replace(context, data);
			// After saving, any searchType other than these two opens nothing.
			switch (searchType) {
			case SearchV2Activity.SEARCH_TYPE_PROMOTION:
				GroupPurchaseActivity.startMe(context, searchWord);
				break;
			case SearchV2Activity.SEARCH_TYPE_HAIRSHOP: {
				HairShopListActivity.startMe(context, projectType, searchWord, "美发预约");
				break;
			}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch: {
			gotoSearch();
			break;
		}
		case R.id.btnClearSearch: {
			String selection = null;
			String[] selectionArgs = null;
			// A null selection deletes every history row. The adapter is cleared and the list is
			// switched to EMPTY directly instead of going through updateSearchData, so the
			// hot-keyword rows are removed as well.
			SearchHistoryProvider.delete(context, selection, selectionArgs);
			searchHistoryAdapter.clear();
			ptrlSearchHistory.switchType(PullToRefreshBaseView.PullToRefreshResultType.EMPTY);
			break;
		}
		}
	}
}
