/*
 * Stand-in for the maker's base library (com.zalvotor.android.validate.validate.ConfirmValidate),
 * which no registry serves: a password and its confirmation, which must be given and be equal.
 */
package com.zalvotor.android.validate.validate;

import android.widget.EditText;

import com.zalvotor.android.validate.AbstractValidate;
import com.zalvotor.android.validate.handler.ShowErrorHandler;

public class ConfirmValidate extends AbstractValidate {

    private final EditText source;
    private final EditText confirm;

    public ConfirmValidate(EditText source, EditText confirm) {
        this.source = source;
        this.confirm = confirm;
    }

    @Override
    public boolean validate(ShowErrorHandler showErrorHandler) {
        String value = source.getText().toString();
        if (value.trim().length() == 0) {
            showErrorHandler.showError(source, "请输入密码");
            return false;
        }
        if (!value.equals(confirm.getText().toString())) {
            showErrorHandler.showError(confirm, "两次输入的密码不一致");
            return false;
        }
        return true;
    }
}
