/*
 * Home screen that hosts four tab fragments in R.id.content and switches between them from a
 * bottom menu. onCreate starts feedback, push and the device-info upload, restores existing
 * fragments by tag after recreation, registers on the Otto bus, and then builds the menu before
 * initData selects the starting tab. Every menu click goes through one listener that hides all
 * fragments, adds or shows the chosen one and marks its menu item selected. Bus events refresh the
 * unread badge and start a city lookup whose result may prompt the user to switch city, and two
 * back presses within three seconds close the screen.
 */
package com.elsanor.ihair.ui.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.util.LoginSampleHelper;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.chat.IMessageCallback;
import com.elsanor.ihair.guide.SplashActivity;
import com.elsanor.ihair.http.CityTask;
import com.elsanor.ihair.http.SystemTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.CityLocationInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.CityChange;
import com.elsanor.ihair.otto.model.LocationNotification;
import com.elsanor.ihair.otto.model.NoticationUpdate;
import com.elsanor.ihair.otto.model.UpdateUnReadCount;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.preferences.NoticationPreferences;
import com.elsanor.ihair.preferences.SettingsPreferences;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.navigation.GroupPurchaseFragment;
import com.elsanor.ihair.ui.navigation.IndexFragment;
import com.elsanor.ihair.ui.navigation.RecommendFragment;
import com.elsanor.ihair.ui.navigation.UserCenterFragment;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.CommonDialog;
import com.elsanor.ihair.util.SystemUtils;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity{

	/**
	 * Values accepted in the "index_position" Intent extra by initData; any other value falls back
	 * to the index tab.
	 */
	public static final int TAB_INDEX = 1;//首页
	public static final int TAB_RECOMMEND = 2;//推荐
	public static final int TAB_PROMOTION = 3;//推广
	public static final int TAB_MINE = 4;//个人中心

	/**
	 * Holds the tab requested through the Intent; it is set once in initData and later menu clicks
	 * do not update it.
	 */
	private int tabPosition;

	private RelativeLayout layoutIndex,layoutDesigner,layoutPromotion,layoutUserCenter;

	/**
	 * Each fragment stays null until its tab is first opened or it is found by tag after
	 * recreation; that null check decides between add and show.
	 */
	private Fragment fragmentIndex,fragmentDesigner,fragmentPromotion,fragmentUserCenter;

	private TextView tvUserCenterNotication;
	
	/**
	 * Filled in initView in the order index, designer, promotion, user center, and used by
	 * resetMenuStatus to clear every selection.
	 */
	private ArrayList<RelativeLayout>menuList=new ArrayList<RelativeLayout>();

	private FragmentManager fragmentManager;

	/**
	 * Receives the city found for the stored location; only a positive city id that differs from
	 * the saved one prompts the user, so repeated lookups for the same city stay silent.
	 */
	HttpListener<CityLocationInfo> cityLocationHttpListener = new HttpListener<CityLocationInfo>() {
		@Override
		public void onSuccess(final CityLocationInfo data, ResponseGenericityResult<CityLocationInfo> result) {
			super.onSuccess(data, result);
			int oldCityId = LocationPreferences.getCityId(MainActivity.this);
			if (data.getCityId() > 0 && oldCityId != data.getCityId()) {
				// Example: a saved city id of 1 and a result id of 2 show the prompt; the
				// TimerTask handed to the dialog is the action that, when run, saves the new id
				// and name and posts CityChange to other subscribers.
				CommonDialog.AlertDialog(MainActivity.this, "温馨提示", "系统定位到您在" + data.getCity() + "，需要切换至" + data.getCity(), "取消", "切换", null, new TimerTask() {
					@Override
					public void run() {
						LocationPreferences preferences = new LocationPreferences(MainActivity.this);
						preferences.putInt("cityId",data.getCityId());
						preferences.putString("cityName", data.getCity());
						BusProvider.getInstance().post(new CityChange(data.getCityId(), data.getCity()));
					}
				}).show();
			}
		}

		@Override
		public void onFailure(HttpException e, ResponseGenericityResult<CityLocationInfo> result) {
			super.onFailure(e, result);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Width, height and density are only written to the log.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		float density = getResources().getDisplayMetrics().density;
		Log.e("system","density:" + density + "-width:" + width + "-height:" + height);
		FeedbackAgent fb = new FeedbackAgent(this);
		fb.openFeedbackPush();
		
		PushAgent push_manage=PushAgent.getInstance(this);
		push_manage.enable();
		push_manage.onAppStart();
		// Starts before the fragment manager and views are set up; its reply arrives later through
		// handler.
		uploadSystemInfo();

		fragmentManager = getSupportFragmentManager();
		// After recreation the fragments already exist in the manager, so they are looked up by
		// the same tags used when adding them; without this, new copies would be added on top of
		// the restored ones.
		if (savedInstanceState != null) {
			fragmentIndex = fragmentManager.findFragmentByTag("index");
			fragmentDesigner = fragmentManager.findFragmentByTag("designer");
			fragmentPromotion = fragmentManager.findFragmentByTag("promotion");
			fragmentUserCenter = fragmentManager.findFragmentByTag("userCenter");
		}

		// Registered before initView and initData so events posted while the first tab loads can
		// reach the subscribers below; onDestroy unregisters.
		BusProvider.getInstance().register(this);
		
		initView();
		initData();
	}

	private void initView() {
		//未读通知
		tvUserCenterNotication=(TextView)findViewById(R.id.tvUserCenterNotication);

		layoutIndex = (RelativeLayout) findViewById(R.id.layoutIndex);
		layoutDesigner = (RelativeLayout) findViewById(R.id.layoutDesigner);
		layoutPromotion = (RelativeLayout) findViewById(R.id.layoutPromotion);
		layoutUserCenter = (RelativeLayout) findViewById(R.id.layoutUserCenter);
		
		layoutIndex.setOnClickListener(menuItemOnClickListener);
		layoutDesigner.setOnClickListener(menuItemOnClickListener);
		layoutPromotion.setOnClickListener(menuItemOnClickListener);
		layoutUserCenter.setOnClickListener(menuItemOnClickListener);	
		
		menuList.add(layoutIndex);
		menuList.add(layoutDesigner);
		menuList.add(layoutPromotion);
		menuList.add(layoutUserCenter);
		
	}

	private void initData() {
		// Opens the guide screen when the first-guide flag is not set, then sets it so later
		// launches skip the guide.
		if(!SettingsPreferences.isFirstGuide(this, false)){
			Intent intent = new Intent(this,SplashActivity.class);
			startActivity(intent);
			SettingsPreferences.setShowGuide(this, true);
		}

		// Example: an extra of 3 clicks layoutPromotion, while a missing extra or a value such as
		// 7 clicks layoutIndex. performClick runs the menu listener, so the first fragment is
		// added through the same path as a user tap.
		tabPosition = getIntent().getIntExtra("index_position",TAB_INDEX);
		switch (tabPosition){
			case TAB_INDEX:
				layoutIndex.performClick();
				break;
			case TAB_RECOMMEND:
				layoutDesigner.performClick();
				break;
			case TAB_PROMOTION:
				layoutPromotion.performClick();
				break;
			case TAB_MINE:
				layoutUserCenter.performClick();
				break;
			default:
				layoutIndex.performClick();
				break;
		}
		
		// Sets the badge from the stored notice count before any NoticationUpdate event has
		// arrived.
		noticationUpdate();

		checkUpdateApp();

		imLogin();
	}

	/**
	 * Logs into chat only for a user with a positive id; the username is "USER_" plus the id and
	 * the password is the MD5 of that same string, so id 42 gives "USER_42". Login is skipped when
	 * that user is already logged in, and success posts UpdateUnReadCount so unread counts
	 * refresh.
	 */
	private void imLogin() {
		UserInfo user = new UserPreferences(this).getUser();
		if(user.getUserid() > 0){
			//用id登陆
			String username = "USER_"+user.getUserid();
			if(!LoginSampleHelper.getInstance().isCurrentUserLogin(username)) {
				String password = MD5Util.getMD5("USER_" + user.getUserid());
				LoginSampleHelper.getInstance().tryToLoginIM(username, password, new IMessageCallback() {
					@Override
					public void onSuccess(Object... values) {
						BusProvider.getInstance().post(new UpdateUnReadCount());
					}

					@Override
					public void onError(int code, String info) {

					}

					@Override
					public void onProgress(int progress) {

					}
				});
			}
		}
	}

	private void checkUpdateApp() {
		// The update check runs on any network and shows its prompt automatically.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * Gathers device, app, location, user and push registration values into one map and sends them
	 * through SystemTask; the reply comes back to handler.
	 */
	private void uploadSystemInfo(){
		SystemUtils systemUtils = SystemUtils.getInstance(getApplicationContext());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("openUdid",systemUtils.getOpenUid());
		params.put("appName","剪约");
		params.put("appVersion",systemUtils.getVersion());
		params.put("systemName","Android");
		params.put("systemVersion", Build.VERSION.RELEASE);
		params.put("deviceModel",systemUtils.getDeviceModel());
		params.put("deviceBrand", systemUtils.getDeviceBrand());
		params.put("language",systemUtils.getLanguage());
		params.put("screenWidth",systemUtils.getWidth());
		params.put("screenHeight",systemUtils.getHeight());
		// The stored location array holds latitude at index 0 and longitude at index 1.
		double[] loaciton = LocationPreferences.getLocation(this);
		params.put("lat",loaciton[0]);
		params.put("lng",loaciton[1]);
		params.put("macAddress",systemUtils.getMac());
		params.put("ipAddress",systemUtils.getIpaddress());
		params.put("networkType",systemUtils.getNet());
		params.put("countryCode", systemUtils.getCountryCode());
		params.put("timezone",systemUtils.getTimezone());
		UserInfo user = new UserPreferences(this).getUser();
		params.put("userid",user.getUserid());
		params.put("token", user.getToken());
		params.put("deviceToken", PushAgent.getInstance(this).getRegistrationId());
		SystemTask.uploadSystemInfo(getApplicationContext(), handler, params);
	}

	private void getVersionInfo(){
	}


	/**
	 * Handles replies posted by SystemTask; only the upload reply is matched, and other message
	 * codes fall through untouched.
	 */
	private final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {

				// result of uploadSystemInfo
				case 1090:
				{
					ResponseResult result = (ResponseResult) msg.obj;
					if (result.code == 0)
					{
						String json = result.json;
					}
					break;
				}
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * 重置菜单状态
	 * @param view
	 */
	private void resetMenuStatus(View view){
		// Keeps exactly one menu item selected: all are cleared first, then the clicked view is
		// marked.
		for(int i=0;i<menuList.size();i++){
			menuList.get(i).setSelected(false);
		}
		view.setSelected(true);
	}

	/**
	 * Hides every fragment that exists, so that only the one shown later in the same transaction
	 * ends up visible.
	 */
	private void hideFragments(FragmentTransaction ft) {
		if (fragmentIndex != null) {
			ft.hide(fragmentIndex);
		}

		if (fragmentDesigner != null) {
			ft.hide(fragmentDesigner);
		}

		if (fragmentPromotion != null) {
			ft.hide(fragmentPromotion);
		}

		if (fragmentUserCenter != null) {
			ft.hide(fragmentUserCenter);
		}
	}

	
	private View.OnClickListener menuItemOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Hiding and adding or showing share one transaction that is committed at the end, so
			// the switch appears as a single change.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			hideFragments(ft);

			switch (v.getId()) {

				case R.id.layoutPromotion:
					if (fragmentPromotion == null) {
						fragmentPromotion = GroupPurchaseFragment.newInstance(true, "");
						ft.add(R.id.content, fragmentPromotion, "promotion");
					} else {
						ft.show(fragmentPromotion);
					}
					break;

				case R.id.layoutIndex:
					if (fragmentIndex == null) {
						fragmentIndex = new IndexFragment();
						ft.add(R.id.content, fragmentIndex, "index");
					} else {
						// Re-showing the index tab also refreshes its unread messages and record
						// upload, because a hidden fragment is not created again.
						ft.show(fragmentIndex);
						((IndexFragment) fragmentIndex).updateUnReadMessage();
						((IndexFragment) fragmentIndex).uploadRecordMessage();
					}
					break;

				case R.id.layoutDesigner:
					if (fragmentDesigner == null) {
						fragmentDesigner = new RecommendFragment();
						ft.add(R.id.content, fragmentDesigner, "designer");
					} else {
						ft.show(fragmentDesigner);
					}
					break;

				case R.id.layoutUserCenter:
					if (fragmentUserCenter == null) {
						fragmentUserCenter = new UserCenterFragment();
						ft.add(R.id.content, fragmentUserCenter, "userCenter");
					} else {
						// Re-showing the user center reruns its initData so its contents refresh
						// on every return to the tab.
						ft.show(fragmentUserCenter);
						((UserCenterFragment) fragmentUserCenter).initData();
					}
					break;
				default:
					break;
			}
			ft.commit();
			resetMenuStatus(v);
		}
	};
	/**
	 * Counts back presses in the current three-second window; the timer resets it to 0.
	 */
	private int keyBackClickCount = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: the first press reads 0, shows the toast and starts a 3000 ms timer; a
			// second press before the timer fires reads 1 and finishes. After the reset the next
			// press starts again at 0, and back is always consumed here because flag stays true.
			switch (keyBackClickCount++) {
				case 0:
					CommonUI.showToast(this, "再次点击即可退出");
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							keyBackClickCount = 0;
						}
					}, 3000);
					break;
				case 1:
					finish();
					break;
			}
		}
		else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * 未读通知
	 */
	private void noticationUpdate(){
		// Shows the user-center badge only when the stored notice count is above 0; zero or less
		// sets GONE so the badge takes no space.
		NoticationPreferences notication=new NoticationPreferences(this);
		if(notication.getUserCenterNotication()>0){
			tvUserCenterNotication.setVisibility(View.VISIBLE);
		}else{
			tvUserCenterNotication.setVisibility(View.GONE);
			
		}
	}
	/**
	 * 未读消息通知更新
	 * @param notication
	 */
	@Subscribe
	public void NoticationUpdate(NoticationUpdate notication) {
		// The badge is recomputed from preferences, not from the event's contents.
		noticationUpdate();		
	}

	@Subscribe
	public void LocationNotification(LocationNotification locationNotification) {
		// Uses the last stored coordinates for the city lookup; the result is handled by
		// cityLocationHttpListener.
		double[] location = LocationPreferences.getLocation(getApplicationContext());
		CityTask.getCityLocation(this,location[0], location[1],cityLocationHttpListener).startRequest();
	}
	
	
	
	
}
