/*
 * Stand-in for the maker's base library (com.zalvotor.android.validate.validator), which no
 * registry serves: the common type of the validators a Validate runs on its field's text.
 */
package com.zalvotor.android.validate.validator;

import android.content.Context;

public abstract class AbstractValidator {

    protected Context context;
    protected String message;

    public AbstractValidator(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public abstract boolean isValid(String value);

    public String getMessage() {
        return message;
    }
}
