/*
 * Shows a message popup centered over a given view, built from an inflated layout with an optional
 * icon, title and message that share one text color. The constructor is private and does all
 * setup, so callers go through makeToast and then call show with any view attached to the window.
 * Tapping the popup, pressing back or touching outside closes it. A positive time also posts a
 * delayed dismissal on that parent view.
 */
package com.elsanor.ihair.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elsanor.ihair.user.R;

public class CustomToast extends PopupWindow
{
	private Activity mContext;
	private int mTime;

	public static CustomToast makeToast(Activity context, Drawable icon, String strTitle, String strMsg, String strColor, int time)
	{
		return new CustomToast(context, icon, strTitle, strMsg, strColor, time);
	}

	/**
	 * A null icon, title or message hides the matching view. A null color falls back to white, and
	 * a color string that Color.parseColor cannot read throws IllegalArgumentException before the
	 * popup is set up.
	 */
	private CustomToast(Activity context, Drawable icon, String strTitle, String strMsg, String strColor, int time)
	{
		super(context);
		mContext = context;
		mTime = time;

		View view = mContext.getLayoutInflater().inflate(R.layout.layout_custom_toast, null);

		// The content view has to hold focus for its key listener to receive the back key while
		// the popup is focusable.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (isShowing())
				{
					dismiss();
				}
			}
		});
		view.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// The back key is reported as consumed only when it actually closed the popup, so
				// other back handling still runs otherwise.
				boolean bFlag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					if (isShowing())
					{
						dismiss();
						bFlag = true;
					}
				}
				return bFlag;
			}
		});

		// The icon shows only when a drawable is given; GONE also removes the space it would take
		// in the layout.
		ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
		if (icon != null)
		{
			ivIcon.setImageDrawable(icon);
			ivIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			ivIcon.setVisibility(View.GONE);
		}

		if (strColor == null)
		{
			strColor = "#FFFFFF";
		}

		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		if (strTitle != null)
		{
			tvTitle.setText(strTitle);
			tvTitle.setTextColor(Color.parseColor(strColor));
			tvTitle.setVisibility(View.VISIBLE);
		}
		else
		{
			tvTitle.setVisibility(View.GONE);
		}

		TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
		if (strMsg != null)
		{
			tvMsg.setText(strMsg);
			tvMsg.setTextColor(Color.parseColor(strColor));
			tvMsg.setVisibility(View.VISIBLE);
		}
		else
		{
			tvMsg.setVisibility(View.GONE);
		}

		setContentView(view);
		// Width is the display width less 60 dp, leaving room at the sides; height follows the
		// content.
		setWidth(getDisplayWidth() - dip2px(60));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty background paired with outside-touchable lets a touch outside the window close
		// the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimationZoom);
	}

	public void show(final View parent)
	{
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		// A zero or negative time keeps the popup open until the user closes it, while 2000
		// schedules dismissal two seconds after showing.
		if (mTime > 0)
		{
			parent.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// The user may already have closed the popup, so only an open one is
					// dismissed.
					if (isShowing())
					{
						dismiss();
					}
				}
			}, mTime);
		}
	}

	@SuppressWarnings("deprecation")
	private int getDisplayWidth()
	{
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	private int dip2px(float dipValue)
	{
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 60 dp at density 1.33 is 79.8, plus
		// 0.5 gives 80, where truncation alone would give 79.
		return (int) (dipValue * scale + 0.5f);
	}
}
