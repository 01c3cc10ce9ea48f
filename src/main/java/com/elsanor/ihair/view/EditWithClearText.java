/*
 * An EditText that shows a clear icon in its right compound drawable slot only while it is focused
 * and not empty. A touch that ends over the icon empties the field. The icon is captured once in
 * init. The text watcher and onFocusChanged both toggle it by swapping the right slot between the
 * icon and null, and onTouchEvent reads that slot to tell whether the icon is showing.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end. The button shows while the field has focus and
 * holds text; a tap on it empties the field. The layout's drawableRight is used as the button,
 * or a platform clear icon when none is set.
 */
public class EditWithClearText extends EditText {

	/**
	 * Held apart from the compound drawables because the right slot is set to null while the icon
	 * is hidden.
	 */
	private Drawable clearDrawable;

	public EditWithClearText(Context context) {
		this(context, null);
	}

	public EditWithClearText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public EditWithClearText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable, already set from the layout attributes when init runs.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
		// intrinsic size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);

		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	/**
	 * A touch released over the clear button, between the right padding and the button's width
	 * left of it, empties the field.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right slot is non-null only while the icon shows, so a tap where a hidden icon would
		// be does nothing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			int left = right - clearDrawable.getBounds().width();
			if (event.getX() >= left && event.getX() <= right) {
				// The text watcher then hides the icon because the length is 0. The event still
				// goes to super, so cursor and focus handling carry on as usual.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are kept as they are.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}
}
