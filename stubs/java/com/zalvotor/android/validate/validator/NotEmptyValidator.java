/*
 * Stand-in for the maker's base library (com.zalvotor.android.validate.validator.NotEmptyValidator),
 * which no registry serves: the field must not be empty or blank.
 */
package com.zalvotor.android.validate.validator;

import android.content.Context;

public class NotEmptyValidator extends AbstractValidator {

    public NotEmptyValidator(Context context, String message) {
        super(context, message);
    }

    @Override
    public boolean isValid(String value) {
        return value != null && value.trim().length() > 0;
    }
}
