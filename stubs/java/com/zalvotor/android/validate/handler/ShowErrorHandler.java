/*
 * Stand-in for the maker's base library (com.zalvotor.android.validate.handler.ShowErrorHandler),
 * which no registry serves: shows a failed check's message as the field's error and moves the
 * focus there.
 */
package com.zalvotor.android.validate.handler;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

public class ShowErrorHandler {

    private final int iconResId;

    /**
     * iconResId: the drawable shown beside the error; -1 (what the callers pass) keeps the
     * platform's error icon.
     */
    public ShowErrorHandler(int iconResId) {
        this.iconResId = iconResId;
    }

    public void showError(EditText editText, String message) {
        editText.requestFocus();
        if (iconResId > 0) {
            Drawable icon = editText.getResources().getDrawable(iconResId);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            editText.setError(message, icon);
        } else {
            editText.setError(message);
        }
    }
}
