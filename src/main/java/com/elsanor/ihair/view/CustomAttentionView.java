/*
 * An image button that follows or unfollows a barber for the stored user and shows which applies,
 * with a spinner replacing the button while a request runs. init(long,int) loads the status for a
 * logged-in user. Each tap picks add or cancel from isAlreadyAttention. One Handler receives all
 * three replies, brings the button back and redraws through updateAttentionStatus, and posts
 * DesignerAttentionChange on the bus after a successful change. The look for each state comes from
 * two StateListDrawables, which setDrawable fills.
 */
package com.elsanor.ihair.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.DesignerAttentionChange;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.user.LoginActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.YoumengEvent;
import com.zalvotor.android.util.CommonUI;

import org.json.JSONObject;

/**
 * 用户关注发型师
 * 
 */
public class CustomAttentionView extends LinearLayout {

	private ProgressBar pbLoading;
	private ImageView ivAttention;
    private boolean isAlreadyAttention = false;
	/**
	 * Background used while not followed; it has no states until setDrawable adds them.
	 */
	private StateListDrawable noAttentionStateListDrawable = new StateListDrawable();
	private StateListDrawable attentionStateListDrawable = new StateListDrawable();
    private int barberType = 1;
    private long barberId;

	private AttentionCallBack attentionCallBack;

	public CustomAttentionView(Context context) {
		super(context);
		init();
	}

	public CustomAttentionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Inflates the button layout without a parent and adds it as the only child; the click
	 * listener sits on the inner image, not on this layout.
	 */
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.layout_attention_button, null);
		ivAttention = (ImageView) view.findViewById(R.id.btnAttention);
		ivAttention.setOnClickListener(attentionClickListener);
		ivAttention.setVisibility(View.VISIBLE);
		pbLoading = (ProgressBar) view.findViewById(R.id.pbLoad);
		pbLoading.setVisibility(View.GONE);
		updateAttentionStatus(false);
		addView(view);
	}

	/**
	 * 设置未关注及已关注时的背景，-1 表示不设置
	 * 
	 * @param noAttentionDrawable
	 * @param attentionDrawable
	 */
	public void setDrawable(int noAttentionDrawable, int attentionDrawable) {
		// A value of -1 maps to a null drawable, so the states that use it draw nothing.
		Drawable noAttention = null;
		if (noAttentionDrawable == -1) {
			noAttention = null;
		} else {
			noAttention = getContext().getResources().getDrawable(noAttentionDrawable);
		}
		Drawable noAttentionFocus = null;
		if (attentionDrawable == -1) {
			noAttentionFocus = null;
		} else {
			noAttentionFocus = getContext().getResources().getDrawable(attentionDrawable);
		}
		// noAttentionFocus and attention are both loaded from attentionDrawable, each as its own
		// Drawable object.
		Drawable attention = null;
		if (attentionDrawable == -1) {
			attention = null;
		} else {
			attention = getContext().getResources().getDrawable(attentionDrawable);
		}
		// 设置未关注下的背景
		noAttentionStateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, noAttentionFocus);
		// StateListDrawable uses the first entry whose states all match, so order matters: when
		// not followed, a pressed enabled button shows the attentionDrawable image, an enabled
		// unpressed one shows the noAttentionDrawable image, and the empty set is the fallback.
		noAttentionStateListDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, attention);
		noAttentionStateListDrawable.addState(new int[] { android.R.attr.state_enabled }, noAttention);
		noAttentionStateListDrawable.addState(new int[] { android.R.attr.state_focused }, attention);
		noAttentionStateListDrawable.addState(new int[] {}, noAttention);

		// 设置已关注下的背景
		attentionStateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, noAttention);
		// The followed list swaps the two images: pressed shows the not-followed image, otherwise
		// the followed one. Each call appends to the same two lists, and earlier entries keep
		// matching first.
		attentionStateListDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, noAttention);
		attentionStateListDrawable.addState(new int[] { android.R.attr.state_enabled }, noAttentionFocus);
		attentionStateListDrawable.addState(new int[] { android.R.attr.state_focused }, noAttention);
		attentionStateListDrawable.addState(new int[] {}, noAttentionFocus);
	}

	// 关注和取消关注
	private final OnClickListener attentionClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final UserInfo user = (new UserPreferences(getContext())).getUser();
			// Hiding the image removes the only click target, so no second tap reaches this
			// listener until the handler shows it again.
			isShowAttention(false);
			if (isAlreadyAttention) {
				// 已经关注，执行取消关注操作
				CustomAttentionView.this.postDelayed(new Runnable() {
					// Both requests leave 500 ms after the tap, while the spinner is already
					// visible.
					@Override
					public void run() {
						int productType = 2;
						UserTask.userAttentionCancel(getContext(), handler, user.getUserid(), user.getToken(), barberId, productType);
					}
				}, 500);
			} else {
				// 还没关注，对其进行关注操作
				CustomAttentionView.this.postDelayed(new Runnable() {
					@Override
					public void run() {
						int productType = 2;
						UserTask.userAttentionAdd(getContext(), handler, user.getUserid(), user.getToken(), barberId, productType);
					}
				}, 500);
				// 友盟统计
				YoumengEvent.onBarberAttentionEvent(getContext());
			}
		}
	};

	/**
	 * 关注请求结果处理
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1115: { // 用户关注
					ResponseResult result = (ResponseResult) msg.obj;
					// The button comes back before the result is read, so it stays tappable after
					// a failure too.
					isShowAttention(true);
					if (result.code == 0) {
						updateAttentionStatus(true);
						// 通知发型师关注状态变化
						BusProvider.getInstance().post(new DesignerAttentionChange());
						CommonUI.showToast(getContext(), "关注成功");
					} else {
						// A failed follow restores the not-followed look; a relogin code opens the
						// login screen instead of showing a toast.
						updateAttentionStatus(false);
						if (result.code == ResponseCode.RESPONSE_RELOGIN) {
							reLogin();
						} else {
							CommonUI.showToast(getContext(), "关注失败" + result.message);
						}
					}
					break;
				}
				case 1116: { // 用户取消关注
					ResponseResult result = (ResponseResult) msg.obj;
					isShowAttention(true);
					if (result.code == 0) {
						updateAttentionStatus(false);
						// 通知发型师关注状态变化
						BusProvider.getInstance().post(new DesignerAttentionChange());
						CommonUI.showToast(getContext(), "取消关注成功");
					} else {
						updateAttentionStatus(true);
						if (result.code == ResponseCode.RESPONSE_RELOGIN) {
							reLogin();
						} else {
							CommonUI.showToast(getContext(), "取消关注失败" + result.message);
						}
					}
					break;
				}
				case 1114: { // 查询关注状态
					ResponseResult result = (ResponseResult) msg.obj;
					isShowAttention(true);
					// Any other code only brings back the button and keeps its current look.
					if (result.code == 0) {
						String json = result.json;
						try {
							JSONObject jsonObject = new JSONObject(json);
							JSONObject replyObject = jsonObject.optJSONObject("data");
							// A missing "data" object raises an exception that the catch below
							// turns into a toast; a missing status reads as 0, which counts as not
							// followed.
							int status = replyObject.optInt("status");
							isAlreadyAttention = status == 1;
							updateAttentionStatus(isAlreadyAttention);
						} catch (Exception e) {
							e.printStackTrace();
							CommonUI.showToast(getContext(), "收藏数据解析有误");
						}
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * For a logged-in user the look isn't reset while the query runs; the spinner covers the
	 * button until the reply redraws it.
	 */
	public void init(long barberId, int barberType) {
		this.barberType = barberType;
		this.barberId = barberId;
		int productType = 2;
		UserInfo user = (new UserPreferences(getContext())).getUser();
		if (user.getUserid() > 0) {
			isShowAttention(false);
			UserTask.getUserAttentionStatus(getContext(), handler, user.getUserid(), user.getToken(), barberId, productType);
		} else {
			updateAttentionStatus(false);
		}
	}

	/**
	 * Sets the state without sending a request.
	 */
	public void updateStutas(boolean isAlreadyAttention) {
		this.isAlreadyAttention = isAlreadyAttention;
		updateAttentionStatus(isAlreadyAttention);
	}

	public void setBarberId(long barberId) {
		this.barberId = barberId;
	}

	public void setAttentionCallBack(AttentionCallBack attentionCallBack) {
		this.attentionCallBack = attentionCallBack;
	}

	/**
	 * true shows the button and hides the spinner; false does the reverse.
	 */
	private void isShowAttention(final boolean isShowPraise) {
		pbLoading.setVisibility(isShowPraise ? View.GONE : View.VISIBLE);
		ivAttention.setVisibility(isShowPraise ? View.VISIBLE : View.GONE);
	}

	/**
	 * Every redraw also ends loading, so any path that sets the state leaves the button tappable.
	 */
	private void updateAttentionStatus(final boolean isAttenion) {
		isShowAttention(true);
		// 更新关注状态
		if (isAttenion) {
			// 已经关注
			ivAttention.setBackgroundDrawable(attentionStateListDrawable);
			isAlreadyAttention = true;
		} else {
			// 没有关注
			ivAttention.setBackgroundDrawable(noAttentionStateListDrawable);
			isAlreadyAttention = false;
		}
	}

	public void reLogin() {
		// getContext() must be an Activity, because the login screen is started for a result with
		// request code 10000 and the is_relogin flag set.
		Intent intent = new Intent(getContext(), LoginActivity.class);
		intent.putExtra("is_relogin", true);
		((Activity) getContext()).startActivityForResult(intent, 10000);
	}

	/**
	 * 关注状态回调接口
	 */
	public interface AttentionCallBack {
		public void updateStatus(View view, long barberId, boolean isAttention);
	}
}
