/*
 * Builds the "我的" user-center tab: it wires every row to one click handler, shows the cached login
 * state, and then refreshes profile, points and badge counts from the network. initData is the
 * single refresh path. It runs once in onActivityCreated and again whenever a login, logout or
 * user-info event arrives on the Otto bus. Its two requests return along separate routes:
 * getUserInfoHttpListener updates the avatar and points, and the Handler fills the message, order,
 * coupon and comment badges. Rows that need a signed-in user check the stored user id on every
 * click, and send signed-out users through LoginUtils with the target screen's class name.
 */
package com.elsanor.ihair.ui.navigation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.guide.SplashActivity;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.LoginSuccess;
import com.elsanor.ihair.otto.model.LogoutSuccess;
import com.elsanor.ihair.otto.model.NoticationUpdate;
import com.elsanor.ihair.otto.model.UpdateUserInfo;
import com.elsanor.ihair.preferences.NoticationPreferences;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.user.UserCommentActivity;
import com.elsanor.ihair.ui.user.UserDetailActivity;
import com.elsanor.ihair.ui.user.UserInvitationActivity;
import com.elsanor.ihair.ui.user.UserMessageActivity;
import com.elsanor.ihair.ui.user.UserOrderActivity;
import com.elsanor.ihair.ui.user.UserQRActivity;
import com.elsanor.ihair.ui.user.UserVouchersActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.DrawableCompatUtils;
import com.elsanor.ihair.util.LoginUtils;
import com.elsanor.ihair.util.SystemUtils;
import com.elsanor.ihair.util.YoumengEvent;
import com.zalvotor.android.util.CommonUI;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener
{
	private TextView tvUsername;
	private ImageView ivUser;
	private TextView tvVouchersNum;
	private TextView tvUserCommentNum, tvVersion, tvPoint, tvMessageCount;
	private ImageView imgMessage;
	private View layoutUserComment;
	private View layoutVersion, layoutZxing, layoutIntegral;
	/**
	 * Profile from the latest successful getUserInfo response; initData itself passes the cached
	 * preferences user instead.
	 */
	private UserInfo userInfo;
	/**
	 * Avatar display settings, built once in onCreateView and reused for every load, so
	 * onCreateView must run before initViewData.
	 */
	private DisplayImageOptions options;
	private View layoutInvitation, layoutInvitationCode;
	private LinearLayout layoutUserInfo, layoutFeedback, layoutHotLine;
	private LinearLayout layoutVouchers, layoutAbout;
	private TextView tvOrderNotication;
	private RelativeLayout layoutUserOrder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_user_center, container, false);
		layoutUserInfo = (LinearLayout) view.findViewById(R.id.layoutUserInfo);
		tvUsername = (TextView) view.findViewById(R.id.tvUsername);
		tvOrderNotication = (TextView) view.findViewById(R.id.tvOrderNotication);
		tvVersion = (TextView) view.findViewById(R.id.tvVersion);
		ivUser = (ImageView) view.findViewById(R.id.ivUser);
		tvVouchersNum = (TextView) view.findViewById(R.id.tvVouchersNum);
		tvUserCommentNum = (TextView) view.findViewById(R.id.tvUserCommentNum);
		tvPoint = (TextView) view.findViewById(R.id.tvPoint);
		tvMessageCount = (TextView) view.findViewById(R.id.tvMessageCount);
		layoutUserComment = view.findViewById(R.id.layoutUserComment);
		layoutVersion = view.findViewById(R.id.layoutVersion);
		layoutInvitationCode = view.findViewById(R.id.layoutInvitationCode);
		layoutInvitation = view.findViewById(R.id.layoutInvitation);
		layoutUserOrder = (RelativeLayout) view.findViewById(R.id.layoutUserOrder);
		imgMessage = (ImageView) view.findViewById(R.id.imgMessage);
		imgMessage.setOnClickListener(this);

		layoutFeedback = (LinearLayout) view.findViewById(R.id.layoutFeedback);
		layoutHotLine = (LinearLayout) view.findViewById(R.id.layoutHotLine);
		layoutVouchers = (LinearLayout) view.findViewById(R.id.layoutVouchers);
		layoutAbout = (LinearLayout) view.findViewById(R.id.layoutAbout);
		layoutIntegral = view.findViewById(R.id.layoutIntegral);
		layoutZxing = view.findViewById(R.id.layoutZxing);

		layoutZxing.setOnClickListener(this);

		layoutInvitationCode.setOnClickListener(this);
		layoutInvitation.setOnClickListener(this);
		layoutVouchers.setOnClickListener(this);
		layoutUserComment.setOnClickListener(this);
		layoutVersion.setOnClickListener(this);
		layoutUserOrder.setOnClickListener(this);
		layoutFeedback.setOnClickListener(this);
		layoutHotLine.setOnClickListener(this);
		layoutAbout.setOnClickListener(this);
		layoutIntegral.setOnClickListener(this);
		ivUser.setOnClickListener(this);
		tvUsername.setOnClickListener(this);
		layoutUserInfo.setOnClickListener(this);

		// The pending-order line starts hidden and only appears once the unread-count response
		// reports unfinished orders.
		tvOrderNotication.setVisibility(View.GONE);
		/**
		 * 创建DisplayImageOptions对象
		 */
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default_user)
				.showImageForEmptyUri(R.drawable.icon_default_user).showImageOnFail(R.drawable.icon_default_user)
				.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(false).cacheOnDisc(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText("我的");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		setOttoRegister(true);
		super.onActivityCreated(savedInstanceState);
		/**
		 * 设置友盟意见反馈
		 */
		agent = new FeedbackAgent(getActivity());
		agent.sync();

		// Populates the views straight from stored preferences before any network result arrives.
		initData();
	}

	public void initData()
	{
		// Returns without touching views while the fragment is detached, for example when a bus
		// event arrives early or late.
		if (getActivity() != null)
		{
			UserPreferences pre = new UserPreferences(getActivity());
			UserInfo user = pre.getUser();
			// Kept in a field so versionCheck can append the same version text when the update
			// result comes back.
			version = SystemUtils.getInstance(context).getVersion();
			tvVersion.setText("检查新版本 " + version);

			// 未读消息提示
			int count = new NoticationPreferences(getActivity()).getInt("UserMessageNotication");

			if (count > 0)
			{
				tvMessageCount.setVisibility(View.VISIBLE);
				tvMessageCount.setText(String.valueOf(count));
			}
			else
			{
				tvMessageCount.setVisibility(View.GONE);
			}
			DrawableCompatUtils.changeViewDrawableColor(tvMessageCount, R.drawable.bg_message_count, Color.WHITE);

			// A user id above zero is the logged-in test used throughout this class; signed-out
			// users instead get the login prompt and have all count badges hidden.
			if (user.getUserid() > 0)
			{
				if (TextUtils.isEmpty(user.getName()))
				{
					tvUsername.setText("没有名字");
				}
				else
				{
					tvUsername.setText(user.getName());
				}
				// Two independent requests run here: profile data comes back through the listener,
				// and the counts come back as a Message to handler, so they can finish in either
				// order.
				UserTask.getUserInfo(context, user.getUserid(), user.getToken(), getUserInfoHttpListener).startRequest();
				UserTask.getUnreadMessage(getActivity(), handler, user.getToken());
			}
			else
			{
				tvUsername.setText("点击登陆");
				ivUser.setImageResource(R.drawable.icon_default_user);
				tvOrderNotication.setVisibility(View.GONE);
				tvVouchersNum.setVisibility(View.GONE);
				tvUserCommentNum.setVisibility(View.GONE);
			}

			// Runs with the cached user first; a successful profile request calls initViewData
			// again with fresh data.
			initViewData(user);
		}
	}

	HttpListener<UserInfo> getUserInfoHttpListener = new HttpListener<UserInfo>()
	{
		@Override
		public void onSuccess(UserInfo data, ResponseGenericityResult<UserInfo> result)
		{
			super.onSuccess(data, result);
			userInfo = data;
			initViewData(userInfo);
		}

		@Override
		public void onFailure(HttpException e, ResponseGenericityResult<UserInfo> result)
		{
			super.onFailure(e, result);
			// A relogin code triggers reLogin instead of a toast; any other failure shows the
			// server's message text.
			if (result.code == ResponseCode.RESPONSE_RELOGIN)
			{
				reLogin();
			}
			else
			{
				CommonUI.showToast(context, result.message);
			}
		}
	};

	/**
	 * Does nothing for null; a signed-out user gets 0 points, while a signed-in user gets the
	 * avatar loaded from the logo URL and, say, integral 120 shown as "积分:120". The Handler also
	 * writes tvPoint, so whichever response lands last sets the value.
	 */
	public void initViewData(UserInfo userInfo)
	{
		if (userInfo != null)
		{
			if (userInfo.getUserid() > 0)
			{
				ImageLoader.getInstance().displayImage(userInfo.getLogo(), ivUser, options);
				tvPoint.setText("积分:" + userInfo.getIntegral());
			}
			else
			{
				tvPoint.setText("积分:" + 0);
			}
		}
	}

	/**
	 * 版本更新
	 */
	private void versionCheck()
	{
		// The check runs on any network, and with the automatic popup off the listener decides
		// whether to show the update dialog.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.update(getActivity());
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
		{
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
			{
				// Each branch first checks getActivity() because the result can arrive after the
				// fragment has been detached.
				switch (updateStatus)
				{
					case 0: // has update
						if (getActivity() != null)
						{
							UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
							tvVersion.setText("发现新版本 " + version);
						}
						break;
					case 1: // has no update
						if (getActivity() != null)
						{
							Toast.makeText(getActivity(), "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
							tvVersion.setText("已是最新版本 " + version);
						}
						break;
					// Status 2 only shows the dialog and leaves the version label unchanged;
					// status 3 does nothing.
					case 2:
						if (getActivity() != null)
						{
							UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
						}
						break;
					case 3:
						break;
				}
			}
		});

	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
			// The gated rows all follow the same pattern: a signed-in user opens the screen
			// directly, and anyone else is sent to LoginUtils with that screen's class name.
			case R.id.layoutVouchers:
				UserPreferences user = new UserPreferences(getActivity());
				if (user.getUser().getUserid() > 0)
				{
					intent = new Intent(getActivity(), UserVouchersActivity.class);
					startActivity(intent);
				}
				else
				{
					LoginUtils.startActivityForParam(getActivity(), UserVouchersActivity.class.getName(), null);
				}
				break;
			// 用户信息，登录
			case R.id.ivUser:
			case R.id.tvUsername:
			case R.id.layoutUserInfo:
				YoumengEvent.onUserDetailEvent(context);
				UserPreferences pre = new UserPreferences(getActivity());
				if (pre.getUser().getUserid() > 0)
				{
					intent = new Intent(getActivity(), UserDetailActivity.class);
					startActivity(intent);
				}
				else
				{
					LoginUtils.startActivityForParam(getActivity(), UserDetailActivity.class.getName(), null);
				}
				break;
			case R.id.layoutZxing:
				 // Unlike the other gated rows, this one also tolerates a null stored user and
				 // shows a toast instead of sending the user to login.
				 UserPreferences pre2=new UserPreferences(context);
				 UserInfo user2= pre2.getUser();
				 if(user2!=null&&user2.getUserid()>0){
				  intent = new Intent(context, UserQRActivity.class);
				  startActivity(intent);
				 }else{
					 CommonUI.showToast(context, "登陆后才能使用二维码扫描");
				 }
				break;
			case R.id.imgMessage:
				UserPreferences messageUser = new UserPreferences(getActivity());
				if (messageUser.getUser().getUserid() > 0)
				{
					intent = new Intent(getActivity(), UserMessageActivity.class);
					startActivity(intent);
				}
				else
				{
					LoginUtils.startActivityForParam(getActivity(), UserMessageActivity.class.getName(), null);
				}
				// The badge is cleared and a NoticationUpdate is posted whether or not the user is
				// signed in, so other bus listeners can drop their unread indicators too.
				new NoticationPreferences(getActivity()).putInt("UserMessageNotication", 0);
				tvMessageCount.setVisibility(View.GONE);
				BusProvider.getInstance().post(new NoticationUpdate());
				break;
			case R.id.layoutIntegral:
				UserPreferences user3 = new UserPreferences(getActivity());
				if (user3.getUser().getUserid() > 0)
				{
					WebViewActivity.startMallUrl(getActivity());
				}
				else
				{
					// Signed-out users go to login with the mall URL as a parameter, built by
					// appending the mall path to AppApplication.requestWebUrl.
					LoginUtils.startActivityForParam(getActivity(), WebViewActivity.class.getName(),
							Collections.singletonMap(WebViewActivity.TAG_WEBVIEW_URL, AppApplication.requestWebUrl + "user/mall/index.do"));
				}
				break;
			case R.id.layoutUserOrder:
				UserPreferences userOrder = new UserPreferences(getActivity());
				if (userOrder.getUser().getUserid() > 0)
				{
					// The order screen opens through its own startMe with the argument 1 instead
					// of a plain Intent.
					UserOrderActivity.startMe(context, 1);

				}
				else
				{
					LoginUtils.startActivityForParam(getActivity(), UserOrderActivity.class.getName(), null);
				}
				break;
			case R.id.layoutUserComment:
				UserPreferences user5 = new UserPreferences(getActivity());
				if (user5.getUser().getUserid() > 0)
				{
					intent = new Intent(getActivity(), UserCommentActivity.class);
					startActivity(intent);
				}
				else
				{
					LoginUtils.startActivityForParam(getActivity(), UserCommentActivity.class.getName(), null);
				}
				break;
			case R.id.layoutInvitation:
				UserInvitationActivity.startMe(getActivity(), 15.0);
				break;
			case R.id.layoutInvitationCode:
				UserInvitationActivity.startMe(getActivity(), 15.0);
				break;
			case R.id.layoutFeedback:
				 // The stored user is read without a login check, and its fields become the
				 // feedback contact details.
				 UserPreferences pre1=new UserPreferences(context);
				 UserInfo user1= pre1.getUser();
				com.umeng.fb.model.UserInfo info = agent.getUserInfo();
				// Gender code 1 maps to "男" and any other value, including an unset one, maps to
				// "女".
				info.setGender(user1.getGender()==1 ? "男" : "女");
				Map<String, String> contact = new HashMap<String, String>();
				contact.put("手机号", user1.getUsername());
				contact.put("昵称", user1.getName());
				// One map serves as both the contact and the remark of the feedback user info.
				info.setContact(contact);
				info.setRemark(contact);
				agent.setUserInfo(info);
				// The user-info upload runs on its own thread, so the feedback screen opens at
				// once without waiting for it.
				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						agent.updateUserInfo();
					}
				}).start();
				agent.startFeedbackActivity();
				break;
			case R.id.layoutHotLine:
				Intent phoneIntent = new Intent("android.intent.action.DIAL");
				phoneIntent.setData(Uri.parse("tel:4001234567"));
				startActivity(phoneIntent);

				break;
			case R.id.layoutAbout:
				Intent aboutIntent = new Intent(getActivity(), SplashActivity.class);
				// The "fromAbout" extra reuses the splash screen as the about page.
				aboutIntent.putExtra("fromAbout", true);
				startActivity(aboutIntent);
				break;
			case R.id.layoutVersion:
				versionCheck();
				break;
		}
	}

	/**
	 * All three bus subscribers rerun initData, so a login, logout or profile change redraws the
	 * whole page from preferences.
	 */
	@Subscribe
	public void UpdateUserInfo(UpdateUserInfo updateUserInfo)
	{
		initData();
	}

	@Subscribe
	public void LoginSuccess(LoginSuccess loginSuccess)
	{
		initData();
	}

	@Subscribe
	public void LogoutSuccess(LogoutSuccess logoutSuccess)
	{
		initData();
	}
	/**
	 * Receives the unread-count result that UserTask.getUnreadMessage posts with what == 1125;
	 * only a result code of 0 is parsed.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// 用户未读信息提示
				case 1125:
					ResponseResult result = (ResponseResult) msg.obj;
					if (result.code == 0)
					{
						try
						{
							JSONObject resultObject = new JSONObject(result.json);
							// optJSONObject returns null when "data" is missing or not an object.
							// In that case the break below leaves the switch early and skips the
							// NoticationUpdate post.
							JSONObject jsonObject = resultObject.optJSONObject("data");
							if (jsonObject != null)
							{
								// optInt yields 0 for absent keys, so a missing count simply hides
								// its badge.
								int count = jsonObject.optInt("count");
								int orderUnfinishCount = jsonObject.optInt("unfinishedCount");

								// The value read on this line is discarded; the coupon badge uses
								// unUsedCouponCount instead.
								jsonObject.optInt("unUsedVoucherCount");
								int couponCount = jsonObject.optInt("unUsedCouponCount");
								int uncommentCount = jsonObject.optInt("uncommentCount");
								int pointCount = jsonObject.optInt("integral");

								if (getActivity() != null)
								{
									NoticationPreferences preferences = new NoticationPreferences(getActivity());
									// The count is cached here so the next initData can show it
									// without waiting for the network.
									preferences.putInt("UserMessageNotication", count);

									if (count > 0)
									{
										tvMessageCount.setVisibility(View.VISIBLE);
										tvMessageCount.setText(String.valueOf(count));
									}
									else
									{
										tvMessageCount.setVisibility(View.GONE);
									}
									if (orderUnfinishCount > 0)
									{
										tvOrderNotication.setVisibility(View.VISIBLE);
										// For example, unfinishedCount 2 shows "2条未完成订单",
										// unUsedCouponCount 4 shows " (4)", and uncommentCount 1
										// shows "1个未点评".
										tvOrderNotication.setText(orderUnfinishCount + "条未完成订单");
									}
									else
									{
										tvOrderNotication.setVisibility(View.GONE);
									}

									tvPoint.setText("积分:" + pointCount);

									if (couponCount > 0)
									{
										tvVouchersNum.setVisibility(View.VISIBLE);
										tvVouchersNum.setText(" (" + couponCount + ")");
									}
									else
									{
										tvVouchersNum.setVisibility(View.GONE);
									}

									if (uncommentCount > 0)
									{
										tvUserCommentNum.setVisibility(View.VISIBLE);
										tvUserCommentNum.setText(uncommentCount + "个未点评");
									}
									else
									{
										tvUserCommentNum.setVisibility(View.GONE);
									}
								}
							}
							else
							{
								// 没有数据时不发送通知
								break;
							}
						}
						catch (JSONException e)
						{
							// A parse failure is only logged, and control still falls through to
							// the bus post below.
							e.printStackTrace();
						}
						// 通知更新
						BusProvider.getInstance().post(new NoticationUpdate());
					}
					break;
			}
		}
	};

	/**
	 * Created in onActivityCreated; the feedback click uses it and assumes it is already set.
	 */
	FeedbackAgent agent;
	/**
	 * Set by initData and reused by the update listener when it rewrites the version label.
	 */
	String version;
}
