/*
 * A horizontal stepper built in code that holds one int within an inclusive range, shown as a
 * minus button, a numeric text field and a plus button. Button clicks and typed input both go
 * through changeCurrent. It clamps or wraps the value, refreshes the field and the button states
 * through updateView, and tells the listener only when the value differs. Typed text is read only
 * when the field loses focus, so a number typed without leaving the field is not applied.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Number picker made of a minus button, the number and a plus button, kept within a range. By
 * default stepping past an end wraps to the other end; with setDisableOverNum(true) the value
 * stops at the ends and the button that would pass one is disabled.
 */
public class CustomNumberPicker extends LinearLayout implements View.OnClickListener {

	/**
	 * Called when a button or typed input changes the value; setCurrent does not call it.
	 */
	public interface OnChangedListener {
		void onChanged(CustomNumberPicker picker, int oldVal, int newVal);
	}

	private Button btnDecrement;
	private EditText etNumber;
	private Button btnIncrement;

	/**
	 * These are the inclusive bounds, 0 to 200 by default, so a new picker shows 0.
	 */
	private int start = 0;
	private int end = 200;
	private int current;
	private boolean disableOverNum = false;
	private OnChangedListener onChangedListener;

	public CustomNumberPicker(Context context) {
		this(context, null);
	}

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		float density = context.getResources().getDisplayMetrics().density;
		// Converts 36 dip to pixels, rounded. At density 3.0 that is (int)(108 + 0.5) = 108 px,
		// and both buttons are that size on each side.
		int buttonSize = (int) (36 * density + 0.5F);

		btnDecrement = new Button(context);
		btnDecrement.setText("-");
		btnDecrement.setOnClickListener(this);

		etNumber = new EditText(context);
		etNumber.setGravity(Gravity.CENTER);
		etNumber.setSingleLine(true);
		etNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		etNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Typed input is taken when the field loses focus.
		etNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					validateInput();
				}
			}
		});

		btnIncrement = new Button(context);
		btnIncrement.setText("+");
		btnIncrement.setOnClickListener(this);

		addView(btnDecrement, new LinearLayout.LayoutParams(buttonSize, buttonSize));
		addView(etNumber, new LinearLayout.LayoutParams((int) (48 * density + 0.5F), LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(btnIncrement, new LinearLayout.LayoutParams(buttonSize, buttonSize));

		// Starts at the lower bound so the field and buttons show a value before any setter runs.
		current = start;
		updateView();
	}

	/**
	 * Sets the inclusive range and moves the value to its start, e.g. setRange(1, 99) shows 1.
	 */
	public void setRange(int start, int end) {
		this.start = start;
		this.end = end;
		current = start;
		updateView();
	}

	/**
	 * The value is neither clamped to the range nor reported to the listener. With over-stepping
	 * disabled, a value above end disables only the plus button, and the next minus click clamps
	 * it to end.
	 */
	public void setCurrent(int current) {
		this.current = current;
		updateView();
	}

	/**
	 * false makes the number display-only, so only the buttons change it.
	 */
	public void setInputEnabled(boolean enabled) {
		etNumber.setEnabled(enabled);
		etNumber.setFocusable(enabled);
		etNumber.setFocusableInTouchMode(enabled);
	}

	public void setOnChangeListener(OnChangedListener listener) {
		this.onChangedListener = listener;
	}

	/**
	 * Runs updateView again so the button states match the new mode at once.
	 */
	public void setDisableOverNum(boolean disableOverNum) {
		this.disableOverNum = disableOverNum;
		updateView();
	}

	@Override
	public void onClick(View v) {
		// Steps by one; the range check happens in changeCurrent.
		if (v == btnIncrement) {
			changeCurrent(current + 1);
		} else if (v == btnDecrement) {
			changeCurrent(current - 1);
		}
	}

	/**
	 * Past an end the value wraps to the other end, or stays at the end when over-stepping is
	 * disabled. The listener hears of real changes only.
	 */
	private void changeCurrent(int value) {
		// Example with range 0..200: 201 becomes 0 when wrapping and 200 when stopping; -1 becomes
		// 200 or 0.
		if (value > end) {
			value = disableOverNum ? end : start;
		} else if (value < start) {
			value = disableOverNum ? start : end;
		}
		int previous = current;
		current = value;
		updateView();
		// The comparison uses the value after the range check, so a step blocked at an end (200 to
		// 200) is not reported.
		if (previous != current && onChangedListener != null) {
			onChangedListener.onChanged(this, previous, current);
		}
	}

	/**
	 * Reads the typed number; empty or unreadable text restores the shown value.
	 */
	private void validateInput() {
		String text = etNumber.getText().toString();
		try {
			int value = Integer.parseInt(text);
			// Typed values are clamped, never wrapped, before changeCurrent. With range 1..99,
			// typing 150 gives 99 in either mode.
			if (value > end) {
				value = end;
			} else if (value < start) {
				value = start;
			}
			changeCurrent(value);
		} catch (NumberFormatException e) {
			// Empty text, a lone minus sign or a number beyond int range lands here, and the field
			// shows the current value again.
			updateView();
		}
	}

	private void updateView() {
		etNumber.setText(String.valueOf(current));
		// A button can be disabled only in the stopping mode; in wrap mode both stay enabled.
		if (disableOverNum) {
			btnDecrement.setEnabled(current > start);
			btnIncrement.setEnabled(current < end);
		} else {
			btnDecrement.setEnabled(true);
			btnIncrement.setEnabled(true);
		}
	}
}
