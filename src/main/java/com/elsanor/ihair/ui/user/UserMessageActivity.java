/*
 * Lists the user's messages in a pull-to-refresh recycler view and lets them be deleted in
 * batches. initData gives the list view a handler and two listeners, and the view then calls back
 * for the first page, for more pages and for refresh. Each request fetches 20 messages from the
 * view's current index and posts the result to the handler, which appends it to the adapter. A
 * separate request marks all messages as read. A settings button toggles between normal and delete
 * modes; leaving delete mode with rows selected asks for confirmation and sends the selected ids,
 * and a successful reply removes those rows.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.MessageInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.CommonDialog;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.zalvotor.android.util.CommonUI;

import java.util.List;

public class UserMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshRecyclerViewEx ptrrMessage;
	private LinearLayoutManager linearLayoutManager;
	private UserMessageRecyclerAdapter personMessageAdapter;
	private Button btnSetting;

	public static void startMe(Context context) {
		Intent intent = new Intent(context, UserMessageActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		// context is set before initView and initData because the adapter and the preference reads
		// below use it.
		context = this;
		initView();
		initData();
	}

	private void initView() {
		{
			Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
			// 虽然使用了Toolbar但必须要使用它返回才有效果
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			{
				TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
				tvTitle.setText("我的消息");
			}
		}

		{
			ptrrMessage = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrMessage);
			{
				{
					linearLayoutManager = new LinearLayoutManager(this);
					linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

					personMessageAdapter = new UserMessageRecyclerAdapter(
							context);

					ptrrMessage.getRecyclerView().setAdapter(
							personMessageAdapter);
					ptrrMessage.getRecyclerView().setLayoutManager(
							linearLayoutManager);
				}
			}
		}
		{
			btnSetting = (Button) findViewById(R.id.btnSetting);
			btnSetting.setOnClickListener(this);
		}
	}

	/**
	 * 数据的加载
	 */
	private void initData() {
		{
			// 这个操作会导致下拉刷新和加载跟多的自动触发接口
			ptrrMessage.startRequest(handler, messagePullToRefreshListener,
					messageReconnectOnListener);
			{
				// 把状态设置为全部已读
				UserInfo user = new UserPreferences(context).getUser();
				// Runs alongside the first page request and uses the same handler.
				UserTask.userMessageUpdateRead(context, handler,
						user.getUserid(), user.getToken(), null);
			}
		}
	}

	/**
	 * 请求消息的列表
	 * 
	 * @param handler
	 */
	private void requestMessageData(Handler handler) {
		UserInfo user = new UserPreferences(context).getUser();
		// Type 0 and a page size of 20 are fixed. The index comes from the list view, so the
		// paging state lives there and not in this activity.
		int type = 0;
		UserTask.getUserMessage(context, handler, user.getUserid(),
				user.getToken(), type, ptrrMessage.getIndex(),
				20);
	}

	/**
	 * 请求刷新和加载跟多的监听接口
	 */
	PullToRefreshListener messagePullToRefreshListener = new PullToRefreshListener() {

		@Override
		public void onStartRequest(Handler innerHandler) {
			// The initial load and load-more both append, so the list view's index decides which
			// page arrives.
			requestMessageData(innerHandler);
		}

		@Override
		public void onPullUpToRefresh(Handler innerHandler) {
			requestMessageData(innerHandler);
		}

		@Override
		public void onPullDownToRefresh(Handler innerHandler) {
			// 数据重新加载的时候要清除原有的数据Adapter的数据
			personMessageAdapter.clear();
			// Refresh clears first, so the reloaded first page replaces the old rows instead of
			// following them.
			requestMessageData(innerHandler);
		}

	};

	/**
	 * 数据加载失败， 出现重新加载
	 */
	ReconnectOnListener messageReconnectOnListener = new ReconnectOnListener() {

		@Override
		public void onClick() {
			// 数据重新加载的时候要清除原有的数据Adapter的数据
			personMessageAdapter.clear();

			// Retry clears the list and restarts the whole request cycle with the same handler and
			// listeners as initData.
			ptrrMessage.startRequest(handler, messagePullToRefreshListener,
					messageReconnectOnListener);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Cases 1121 and 1122 handle list pages the same way. Code 0 appends the returned
			// entries, a relogin code opens login, and any other failure is silently dropped.
			case 1121:
				ResponseResult result = (ResponseResult) msg.obj;
				if (result.code == 0) {
					List<MessageInfo> infos = (List<MessageInfo>) result.data;
					personMessageAdapter.addList(infos);
				} else {
					if (result.code == ResponseCode.RESPONSE_RELOGIN) {
						reLogin();
					}
				}

				break;
			case 1122:
				result = (ResponseResult) msg.obj;
				if (result.code == 0) {
					List<MessageInfo> infos = (List<MessageInfo>) result.data;
					personMessageAdapter.addList(infos);

				} else {
					if (result.code == ResponseCode.RESPONSE_RELOGIN) {
						reLogin();
					}
				}

				break;
			// Case 1123 completes a delete. On success the adapter drops its selected rows locally
			// instead of reloading the list; otherwise the user sees either the login flow or a
			// toast.
			case 1123:
				result = (ResponseResult) msg.obj;
				if (result.code == 0) {
					// 将选中的Item清除
					personMessageAdapter.deleteSelected();
				} else {
					if (result.code == ResponseCode.RESPONSE_RELOGIN) {
						reLogin();
					} else {
						CommonUI.showToast(context, result.message);
					}
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 完成
	 */
	public static final int STATUS_FINISH = 0;
	/**
	 * 删除选中的Item
	 */
	public static final int STATUS_DELETE = 1;

	/**
	 * Current mode, copied into the adapter and the button label by updateStatus after every tap.
	 */
	private int status = STATUS_FINISH;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSetting:
			// The mode flips on every tap. Delete mode always returns to finish mode, whether or
			// not a deletion is then confirmed.
			if (status == STATUS_DELETE) {// 删除入口
				status = STATUS_FINISH;// 切换到完成系列
				// The prompt includes the selected count, so three selected rows produce a prompt
				// about 3 messages. With no selection no dialog appears and nothing is sent.
				if (personMessageAdapter.getSelected().size() != 0) {
					// 1.弹出提示
					CommonDialog.AlertDialog(
							context,
							"提示",
							"确定删除这" + personMessageAdapter.getSelected().size()
									+ "条消息吗？", new Runnable() {
								// 2.发送服务器删除
								@Override
								public void run() {
									UserInfo user = new UserPreferences(context)
											.getUser();
									// The ids are read from the adapter when the dialog is
									// confirmed, not when it opened, and the reply is delivered to
									// handler.
									UserTask.userMessageDelete(context,
											handler, user.getUserid(),
											user.getToken(),
											personMessageAdapter.getSelectId());
								}
							}, null).show();
				}
			} else if (status == STATUS_FINISH) {// 完成系列
				status = STATUS_DELETE;// 切换到删除
			}
			updateStatus();
			break;

		default:
			break;
		}
	}

	private void updateStatus() {
		// The adapter gets the new mode first. The label then names the action the next tap will
		// take: finish mode offers delete and delete mode offers done.
		personMessageAdapter.setStatus(status);
		switch (status) {
		case STATUS_FINISH:
			btnSetting.setText("删除");
			break;
		case STATUS_DELETE:
			btnSetting.setText("完成");
			break;
		default:
			break;
		}
	}
}
