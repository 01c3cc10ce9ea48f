package com.rennetia.stackblur;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Blur队列
 * 
 * 
 */
public class BlurQueue {
	// 成功
	private static final int SUCCESS = 100;

	private BlurEventListener blurEventListener;
	// Blur后的位图
	private Bitmap blurBitmap;
	// 当前图片在viewPager中的位置
	private int currentPosition;
	// 毛玻璃程度
	private int process;
	// 延迟唤醒工作线程的任务
	private TimerTask delayTimerTask;

	private Timer delayTimer = new Timer();
	private final LinkedList<Runnable> queue = new LinkedList<Runnable>();
	// 处理事件
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
				case SUCCESS:
					if (blurEventListener != null)
						blurEventListener.finish(blurBitmap);
					break;
			}
		}
	};

	private PoolWorker poolWorker = new PoolWorker();

	public BlurQueue() {
		poolWorker.start();
	}

	public void execute(Bitmap bitmap, int position, int process, BlurEventListener mBlurEventListener) {
		synchronized (queue) {
			if (queue.size() > 0) {
				queue.clear();
			}
			this.currentPosition = position;
			this.process = process;
			this.blurEventListener = mBlurEventListener;
			// Only the newest request stays queued, because any waiting job is cleared first;
			// currentPosition is overwritten so an older job still running skips its result.
			BlurThread blurThread = new BlurThread(position, bitmap);
			queue.addLast(blurThread);
		}
		if (delayTimerTask != null) {
			delayTimerTask.cancel();
			delayTimerTask = null;
		}

		if (delayTimer != null) {
			// A cancelled Timer cannot schedule again, so a new one is made below.
			delayTimer.cancel();
			delayTimer = null;
		}

		// The worker is woken 1000 ms after the last call; each new call cancels the pending
		// wake-up, so quick calls in a row blur only the last bitmap.
		delayTimerTask = new TimerTask() {
			@Override
			public void run() {
				synchronized (queue) {
					queue.notify();
				}
			}
		};

		delayTimer = new Timer();
		delayTimer.schedule(delayTimerTask, 1000);
	}

	private class PoolWorker extends Thread {
		public void run() {
			Runnable runnable;
			while (true) {
				synchronized (queue) {
					// Waits until a job is queued; an interrupt just loops back to waiting.
					while (queue.isEmpty()) {
						try {
							queue.wait();
						} catch (InterruptedException ignored) {
						}
					}
					runnable = queue.poll();
				}
				// A failing job is logged so the worker thread keeps running for later jobs.
				try {
					runnable.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class BlurThread extends Thread {
		private Bitmap orgiBitmap;
		private int position = 0;

		public BlurThread(int page, Bitmap bitmap) {
			this.position = page;
			this.orgiBitmap = bitmap;
		}

		/**
		 * Runs on the worker thread, not as its own thread; the result goes to the main thread
		 * through the handler.
		 */
		public void run() {
			try {
				if (orgiBitmap != null) {
					synchronized (queue) {
						// Skips the blur if a newer position was requested meanwhile.
						if (position == currentPosition) {
							StackBlurManager stackBlurManager = new StackBlurManager(orgiBitmap);
							blurBitmap = stackBlurManager.process(process);
						}

						if (position == currentPosition) {
							handler.sendEmptyMessage(SUCCESS);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 高斯模糊事件监听
	 * 
	 * 
	 */
	public interface BlurEventListener {
		public void finish(Bitmap bitmap);
	}
}
