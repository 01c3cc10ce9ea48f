/*
 * A button that counts down after an SMS code request. startCountDown disables it and starts a
 * background executor that, once a second, posts a message to handler and decrements levelTime.
 * handler runs on the button's thread, shows the remaining seconds, and at zero shuts the executor
 * down and enables the button again. requestCode and reset only set the text and enabled state.
 */
package com.elsanor.ihair.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SmsButton extends Button {
	/**
	 * The countdown length in seconds.
	 */
	private static final int DEFAULT_CONUT_TIME = 60;
	private static final int STARE_LEVEL_TIME_CODE = 101;
	private int levelTime;// 剩余时间

	private ScheduledExecutorService scheduledExecutorService;// 定时器

	public SmsButton(Context context) {
		super(context);
		initData();
	}

	public SmsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	private void initData() {}

	public boolean isZero() {
		return levelTime <= 0;
	}

	/**
	 * 开始倒数
	 */
	public void startCountDown() {
		this.setEnabled(false);
		levelTime = DEFAULT_CONUT_TIME;
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes one second after the start. Each tick posts before it decrements,
		// so the handler usually shows the value already lowered, such as 59 after the first
		// second.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 1, TimeUnit.SECONDS);
	}

	/**
	 * 请求中
	 */
	public void requestCode() {
		this.setText("请求中...");
		this.setEnabled(false);
	}

	/**
	 * 重置
	 */
	public void reset() {
		this.setText("重新获取");
		this.setEnabled(true);
	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case STARE_LEVEL_TIME_CODE:
					SmsButton.this.setText(String.valueOf(levelTime) + "秒后可再获取");
					// The tick that lowers the value from 1 to 0 leads here, about 60 seconds
					// after the start, which stops the executor.
					if (levelTime <= 0) {
						scheduledExecutorService.shutdown();
						SmsButton.this.setText("重新获取");
						SmsButton.this.setEnabled(true);
					} else {
						SmsButton.this.setEnabled(false);
					}
					break;
			}
		}
	};

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (this) {
				// At zero the task posts nothing more, even if the executor has not yet been shut
				// down.
				if (levelTime > 0) {
					Message msg = handler.obtainMessage();
					msg.what = STARE_LEVEL_TIME_CODE;
					msg.sendToTarget();
					levelTime--;
				}
			}
		}
	}
}
