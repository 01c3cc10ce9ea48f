/*
 * Shows one barber's profile screen: header and footer views are wrapped around a pull-to-refresh
 * price list, and the list is asked to start loading. The list calls back into
 * pullToRefreshListener, which runs requestData and sends the barber-info request through
 * DesignerTask with a Handler. A reply with what 1303 that reaches handler is stored in
 * designerInfo, and initViewData then fills the price rows, profile fields and works strip.
 * designerInfo is the state the click handlers share, and it stays null until the first successful
 * reply. A BespeakSuccess event posted on the Otto bus closes the screen.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.content.Intent;
import android.view.View.OnClickListener;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.elsanor.ihair.http.DesignerTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.EmployeeInfo;
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.model.ProjectBarberInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.BespeakSuccess;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.chooser.ImageGeneralBrowseActivity;
import com.elsanor.ihair.ui.hairworks.HairWorksDetailActivity;
import com.elsanor.ihair.ui.hairworks.HairWorksListActivity;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.CustomAttentionTextView;
import com.elsanor.ihair.view.LinearImageView;
import com.elsanor.ihair.view.PriceLayout;
import com.elsanor.ihair.view.PullToRefreshListViewEx;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.zalvotor.android.util.CommonUI;

import java.util.ArrayList;

public class DesignerActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListViewEx ptrlDesigner;
	private ImageView ivUser,ivStatus;
	private LinearImageView ivHairWorks;
	private TextView tvHairShopName,tvName,tvCommentNum,tvBespeakCount,tvCommentCount,tvFansCount,tvContent;
	private CustomAttentionTextView tvAttention;
	private View layoutComment;
	private LinearLayout layoutLabelPrice,layoutIntro;
	
	private DesignerPriceEmptyAdapter emptyAdapter;
	private DesignerPriceAdapter designerPriceAdapter;
	/**
	 * Null until the first successful 1303 reply, and replaced by each later one, so every reader
	 * must allow for null.
	 */
	private EmployeeInfo designerInfo;

	private View layoutHairShopName;
	private TextView tvMoreHairWorks;
	private PriceLayout layoutPrice;
	private TextView tvTitle,tvDesignerName,tvLevel;
	
	/**
	 * Built in initData and used only for the avatar; the default user icon is shown while
	 * loading, for an empty URI and on failure.
	 */
	DisplayImageOptions options;
	/**
	 * Extra key written by getIntent and read back in initData, where a missing value gives barber
	 * id 0.
	 */
	public static final String TAG_DESIGNER_ID = "designerId";
	private long barberId;
	/**
	 * Overwritten in initData from a "type" extra. getIntent never sets that extra, so a screen
	 * opened through startMe keeps 1.
	 */
	private int barberType = 1;
	public static Intent getIntent(Context context, long barberId){
		Intent intent = new Intent(context, DesignerActivity.class);
		intent.putExtra(TAG_DESIGNER_ID, barberId);
		return intent;
	}
	
	public static void startMe(Context context,long barberId){
		context.startActivity(getIntent(context, barberId));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is set before super.onCreate runs. bespeakSuccess is an Otto @Subscribe method,
		// so it only receives events while the activity is registered.
		setOttoRegister(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_designer_detail);
		context = this;
		// initView must come first, because initData uses tvAttention and ptrlDesigner, which are
		// assigned there.
		initView();
		initData();
	}
	
	private void initView(){
		// Inflated with no parent because it is attached to the list as a header further down.
		View headView = LayoutInflater.from(this).inflate(R.layout.layout_designer_detail_top, null);
		Toolbar layoutTop = (Toolbar)findViewById(R.id.layoutTop);
        setSupportActionBar(layoutTop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layoutTop.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle = (TextView)findViewById(R.id.tvTitle);
		ptrlDesigner = (PullToRefreshListViewEx)findViewById(R.id.ptrlDesigner);
		ptrlDesigner.getListView().setDivider(getResources().getDrawable(R.color.common_line_color));
		ptrlDesigner.getListView().setDividerHeight(1);
		ivStatus = (ImageView)headView.findViewById(R.id.ivStatus);
		tvName = (TextView)headView.findViewById(R.id.tvName);
		tvHairShopName = (TextView)headView.findViewById(R.id.tvHairShopName);
		tvDesignerName = (TextView)headView.findViewById(R.id.tvDesignerName);
		tvLevel = (TextView)headView.findViewById(R.id.tvLevel);
		tvCommentNum = (TextView)headView.findViewById(R.id.tvCommentNum);
		tvBespeakCount = (TextView)headView.findViewById(R.id.tvBespeakCount);
		tvCommentCount = (TextView)headView.findViewById(R.id.tvCommentCount);
		tvFansCount = (TextView)headView.findViewById(R.id.tvFansCount);
		tvAttention = (CustomAttentionTextView)headView.findViewById(R.id.tvAttention);
		layoutComment = headView.findViewById(R.id.layoutComment);
		layoutHairShopName = headView.findViewById(R.id.layoutHairShopName);
		layoutComment.setOnClickListener(this);
		ivUser = (ImageView)headView.findViewById(R.id.ivUser);
		ivUser.setOnClickListener(this);
		
		View foot = LayoutInflater.from(this).inflate(R.layout.layout_designer_detail_foot, null);
		ivHairWorks = (LinearImageView)foot.findViewById(R.id.ivHairWorks);
		tvContent = (TextView)foot.findViewById(R.id.tvContent);
		layoutIntro = (LinearLayout)foot.findViewById(R.id.layoutIntro);
		tvMoreHairWorks = (TextView)foot.findViewById(R.id.tvMoreHairWorks);
		tvMoreHairWorks.setOnClickListener(this);
		
		// Header and footer are attached here, before startRequest hands designerPriceAdapter to
		// the list.
		ptrlDesigner.getListView().addHeaderView(headView);
		ptrlDesigner.getListView().addFooterView(foot);
		designerPriceAdapter = new DesignerPriceAdapter(context);
		emptyAdapter = new DesignerPriceEmptyAdapter(context);
	}
	
	private void initData(){
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_default_user)
		.showImageForEmptyUri(R.drawable.icon_default_user)
		.showImageOnFail(R.drawable.icon_default_user)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The barber id is kept in a field so that requestData, the works intents and the comment
		// intent can all read it.
		barberId = getIntent().getLongExtra(TAG_DESIGNER_ID, 0);
		barberType = getIntent().getIntExtra("type", 1);
		UserPreferences userPreferences = new UserPreferences(getApplicationContext());
		UserInfo user = userPreferences.getUser();
		tvAttention.init(barberId, barberType);
		// First load starts at index 0. The reconnect listener makes the same call again after a
		// failure.
		ptrlDesigner.startRequest(0, handler, designerPriceAdapter, pullToRefreshListener, hairworksReconnectOnListener);
	}
	
	private void initViewData(){
		// Gives 8, which is passed with 4 to ivHairWorks.updateUI.
		int line = 4*2;
		// If no reply has been stored yet, the method does nothing.
		if(null != designerInfo){
			ArrayList<Object> allDatas = new ArrayList<>();
			// The promotions section, a title row followed by the promotions, is added only when
			// the list is non-null and non-empty.
			if(null != designerInfo.getPromotions() && designerInfo.getPromotions().size()>0){
				allDatas.add(new DesignerPriceAdapter.TitleInfo("该发型师约惠", ""));
				allDatas.addAll(designerInfo.getPromotions());
			}
			ArrayList<ProjectBarberInfo> projectInfos = designerInfo.getProjects();
			// The inner size check is always true here, so a split row comes before the projects
			// title even when there are no promotions. For example, 2 promotions and 3 projects
			// give title, 2, split, title, 3, which is 8 rows; 0 promotions and 3 projects give 5
			// rows.
			if(projectInfos.size()!=0){
				
				if(projectInfos.size()>0){
					allDatas.add(new DesignerPriceAdapter.SplitInfo());
				}
				allDatas.add(new DesignerPriceAdapter.TitleInfo("服务项目", ""));
				allDatas.addAll(projectInfos);
				
			}
			designerPriceAdapter.update(allDatas, designerInfo.getId());
			// Shop id 0 shows placeholder text and removes the listener, so the shop row opens
			// shop detail only for a real shop.
			if(designerInfo.getShopId()==0){
				tvHairShopName.setText("暂无门店归属");
				layoutHairShopName.setOnClickListener(null);
			}else{
				tvHairShopName.setText(designerInfo.getShopName());
				layoutHairShopName.setOnClickListener(this);
			}
			// Status 1 hides the status icon; any other value shows it.
			ivStatus.setVisibility(designerInfo.getStatus()==1?View.GONE:View.VISIBLE);
			// The level label appears in brackets only when a group name is present.
			if(TextUtils.isEmpty(designerInfo.getShopGroupName())){
				tvLevel.setVisibility(View.GONE);
			}else{
				tvLevel.setVisibility(View.VISIBLE);
				tvLevel.setText("【"+designerInfo.getShopGroupName()+"】");
			}
			tvDesignerName.setText(designerInfo.getName());
			if(TextUtils.isEmpty(designerInfo.getIntro())){
				tvContent.setText("该发型师很懒，还没写简介~");
			}else{
				tvContent.setText(designerInfo.getIntro());
			}
			// Counts are turned into strings with "", because TextView.setText(int) would treat
			// the number as a resource id.
			tvCommentNum.setText(designerInfo.getCommentCount()+"位顾客评价");
			tvBespeakCount.setText(""+designerInfo.getOrderCount());
			tvCommentCount.setText(designerInfo.getPraiseRate());
			tvFansCount.setText(""+designerInfo.getAttentionCount());
			ImageLoader.getInstance().displayImage(designerInfo.getLogo(), ivUser, options);
			ArrayList<HairWorksInfo> infos = designerInfo.getWorks();
			ArrayList<String> imagePaths = new ArrayList<>();
			for(int i=0;i<infos.size();i++){
				imagePaths.add(infos.get(i).getLogo());
			}
        	// Layout is set with updateUI before the works are passed to initImageData.
        	ivHairWorks.updateUI(4, line);
        	ivHairWorks.initImageData(designerInfo.getWorks());
        	// openAll builds the same intent as the tvMoreHairWorks click. click forwards the
        	// tapped works list and the position to the detail screen as parcelables.
        	ivHairWorks.setImageListener(new LinearImageView.ImageListener() {
				@Override
				public void openAll() {
					Intent intent = new Intent(context,HairWorksListActivity.class);
					intent.putExtra("hair_work_type", HairWorksListActivity.TYPE_DESIGNER);
					intent.putExtra("hair_work_id", barberId);
					intent.putExtra("hair_work_name", designerInfo.getName());
					context.startActivity(intent);
				}
				
				@Override
				public void click(View v, ArrayList<HairWorksInfo> hairWorksInfos, int position) {
					Intent intent = new Intent(v.getContext(), HairWorksDetailActivity.class);
					Bundle bundle = new Bundle();
					//预览照片
					bundle.putParcelableArrayList("hair_work_list", hairWorksInfos);
					bundle.putInt("selected_position", position);
					intent.putExtras(bundle);
					v.getContext().startActivity(intent);
				}
	        });
		}
	}
	
	/**
	 * Clears the old rows and restarts the request from index 0, the same call that initData
	 * makes.
	 */
	ReconnectOnListener hairworksReconnectOnListener = new ReconnectOnListener() {
		@Override
		public void onClick() {
			designerPriceAdapter.clear();
			ptrlDesigner.startRequest(0, handler, designerPriceAdapter, pullToRefreshListener, hairworksReconnectOnListener);
		}
	};
	
	/**
	 * The stored user is read again on every call, and the reply goes to the Handler the list
	 * supplied. The id and final 0 are the same on every call, so each request asks for the same
	 * data.
	 */
	private void requestData(Handler handler){
		
		
		UserPreferences userPreferences = new UserPreferences(getApplicationContext());
		UserInfo user = userPreferences.getUser();
		
		DesignerTask.getBarberInfo(context, handler, user.getUserid(), barberId,0);
		
		
	}
	
	/**
	 * Start and pull-up request without clearing; pull-down clears the adapter first so the reply
	 * replaces the rows rather than adding to them.
	 */
	PullToRefreshListener pullToRefreshListener = new PullToRefreshListener(){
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
			designerPriceAdapter.clear();
			requestData(innerHandler);
		}
	};
	
	
	/**
	 * The click handlers read designerInfo. The shop row gets its listener only once the response
	 * has arrived; the avatar and more-works taps are ignored until then.
	 */
	@Override
	public void onClick(View v) {
		// One intent variable is shared by the branches; each branch that navigates builds its own
		// intent.
		Intent intent = null;
		switch(v.getId()){
		case R.id.layoutHairShopName:
			intent = new Intent(v.getContext(),HairShopDetailDesignerActivity.class);
			intent.putExtra("hairshop_id", designerInfo.getShopId());
			startActivity(intent);
			break;
			
		case R.id.ivUser:
			if(null == designerInfo){
				break;
			}
			ImageGeneralBrowseActivity.startMe(
					context,
					designerInfo.getMaxLogo(),
					ImageView.ScaleType.FIT_CENTER.toString());
			break;
		case R.id.tvMoreHairWorks:
			if(null == designerInfo){
				break;
			}
			intent = new Intent(context,HairWorksListActivity.class);
			intent.putExtra("hair_work_type", HairWorksListActivity.TYPE_DESIGNER);
			intent.putExtra("hair_work_id", barberId);
			intent.putExtra("hair_work_name", designerInfo.getName());
			context.startActivity(intent);
			break;
		// Needs only barberId from the intent, so it works before any reply arrives.
		case R.id.layoutComment:
			intent = new Intent(context,CommentListActivity.class);
			intent.putExtra("designer_id", barberId);
			intent.putExtra("isFromHairShop", false);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Only what 1303 is handled. Code 0 stores the data as EmployeeInfo and refreshes the views;
	 * any other code shows the server message as a toast and keeps the previous designerInfo.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1303://获取发型师详情
				ResponseResult result = (ResponseResult) msg.obj;
				if(result.code==0){
					designerInfo = (EmployeeInfo) result.data;
					initViewData();
				}else{
					CommonUI.showToast(context, result.message);
				}
				break;
			}
		};
	};
	
	/**
	 * Any BespeakSuccess posted on the bus closes this screen, whatever the booking was for.
	 */
	@Subscribe
	public void bespeakSuccess(BespeakSuccess bookingSuccess){
		finish();
	}

}
