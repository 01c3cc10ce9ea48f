/*
 * Stacks empty, loading and failure screens over a content view in one RelativeLayout and shows
 * one of them for the current load state. init inflates the three default layouts, starts the
 * loading animation and routes both retry buttons to reconnectOnListener. successView starts null,
 * and nothing here assigns it. Callers move between states with switchType. setEmptyView and
 * setFailureView can swap in custom layouts, whose visibility must then be set again through
 * switchType.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.elsanor.ihair.user.R;

/**
 * @Description:实现了没得到指定结果时显示的view
 */

public class PullToRefreshBaseView extends RelativeLayout {
	/**
	 * LOAD_SUCCESS and PULL_TO_REFRESH produce the same visibility in switchType.
	 */
	public enum PullToRefreshResultType {
		LOAD_SUCCESS, // 加载成功
		LOAD_FAILURE, // 请求错误
		EMPTY, // 当返回为空时显示的
		LOADING, // 正在加载中
		PULL_TO_REFRESH; // 下拉刷新
	}

	/**
	 * Page number; init sets it to 1, and nothing here changes it.
	 */
	protected int index; // 加载的页码

	protected AnimationDrawable loadingAnim;
	protected TextView tvEmptyMessage, tvFailureMessage, tvLoadingMessage;
	protected View successView; // 可下拉刷新的view
	protected View emptyView; // 为空时显示的view，有刷新按钮
	protected View loadingView; // 加载中显示的view
	protected View failureView; // 加载错误显示的view，有刷新按钮

	protected ImageView ivLoading;

	protected PullToRefreshListener pullRefreshListener;
	protected PullToRefreshResultType type;
	/**
	 * Set to BOTH by init; nothing here applies it to a pull view.
	 */
	protected PullToRefreshBase.Mode initMode; // 添加拉动效果时,默认是上拉下拉

	protected ReconnectOnListener reconnectOnListener;

	protected Handler outHandler;

	public PullToRefreshBaseView(Context context) {
		super(context);

		init();
	}

	public PullToRefreshBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		index = 1;

		loadingView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_loading, null);
		failureView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_failure, null);
		emptyView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_empty, null);

		// All three default layouts use the same id tvMessage, so each lookup is scoped to its own
		// inflated view.
		tvEmptyMessage = (TextView) emptyView.findViewById(R.id.tvMessage);
		tvLoadingMessage = (TextView) loadingView.findViewById(R.id.tvMessage);
		tvFailureMessage = (TextView) failureView.findViewById(R.id.tvMessage);

		ivLoading = (ImageView) loadingView.findViewById(R.id.ivLoading);
		// Started here, so the animation runs from construction whether or not the loading view is
		// visible.
		loadingAnim = (AnimationDrawable) getResources().getDrawable(
				R.drawable.pb_loading);
		ivLoading.setBackgroundDrawable(loadingAnim);
		loadingAnim.start(); // 开始动画
		// 加载失败界面
		Button btnReconnect = (Button) failureView
				.findViewById(R.id.btnReconnect);
		btnReconnect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (reconnectOnListener != null)
					reconnectOnListener.onClick();
			}
		});
		// 加载为空界面
		Button btnRefresh = (Button) emptyView.findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (reconnectOnListener != null)
					reconnectOnListener.onClick();
			}
		});

		initMode = PullToRefreshBase.Mode.BOTH; // 默认双向

		// Added in this order, so until switchType is first called all three are visible and the
		// failure view, drawn last, covers the others.
		addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

	}

	/** 设置空提示信息 */
	public void setEmptyMessage(String messsage) {
		tvEmptyMessage.setText(messsage);
	}

	/** 设置加载提示信息 */
	public void setLoadingMessage(String messsage) {
		tvLoadingMessage.setText(messsage);
	}

	/** 设置错误提示信息 */
	public void setFailureMessage(String messsage) {
		tvFailureMessage.setText(messsage);
	}

	/** 设置空页面: it takes the old one's place; a btnRefresh in it reconnects. */
	public void setEmptyView(int resLayout, String idMessage, String messsage) {
		removeView(emptyView);
		emptyView = LayoutInflater.from(getContext()).inflate(resLayout, null);

		// Finds the message view by its resource name in the app package. The result is used
		// without a null check, so idMessage must name a TextView inside resLayout.
		int id = getResources().getIdentifier(idMessage, "id",
				getContext().getPackageName());
		tvEmptyMessage = (TextView) emptyView.findViewById(id);

		tvEmptyMessage.setText(messsage);
		View btnRefresh = emptyView.findViewById(R.id.btnRefresh);
		if (btnRefresh != null)
			btnRefresh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (reconnectOnListener != null)
						reconnectOnListener.onClick();
				}
			});
		// The replacement is added last, so it sits above the other state views and keeps the
		// visibility its layout declares until switchType is called again.
		addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** 设置失败页面: it takes the old one's place; a btnReconnect in it reconnects. */
	public void setFailureView(int resLayout, String idMessage, String messsage) {
		removeView(failureView);
		failureView = LayoutInflater.from(getContext()).inflate(resLayout,
				null);

		int id = getResources().getIdentifier(idMessage, "id",
				getContext().getPackageName());
		tvFailureMessage = (TextView) failureView.findViewById(id);

		tvFailureMessage.setText(messsage);
		View btnReconnect = failureView.findViewById(R.id.btnReconnect);
		if (btnReconnect != null)
			btnReconnect.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (reconnectOnListener != null)
						reconnectOnListener.onClick();
				}
			});
		// As in setEmptyView, the new view is drawn topmost with the visibility from its layout
		// until the next switchType.
		addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Every branch skips a null successView. The loading, failure and empty views are always
	 * present because init and the two replace methods assign them, so they are changed without
	 * checks.
	 */
	public void switchType(PullToRefreshResultType type) {
		switch (type) {
		case EMPTY:
			if (successView != null)
				successView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			failureView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			break;
		case LOAD_FAILURE:
			if (successView != null)
				successView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			failureView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			break;
		case LOAD_SUCCESS:
			if (successView != null)
				successView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			failureView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			break;
		case LOADING:
			if (successView != null)
				successView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			failureView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			break;
		case PULL_TO_REFRESH:
			if (successView != null)
				successView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			failureView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
