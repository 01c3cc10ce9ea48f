/*
 * Stand-in for the maker's base library (com.zalvotor.android.validate.validator.PhoneValidator),
 * which no registry serves: the field must hold a mainland mobile number, 11 digits starting with 1.
 */
package com.zalvotor.android.validate.validator;

import android.content.Context;

import java.util.regex.Pattern;

public class PhoneValidator extends AbstractValidator {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public PhoneValidator(Context context) {
        super(context, "手机号码格式不正确");
    }

    @Override
    public boolean isValid(String value) {
        return value != null && MOBILE.matcher(value.trim()).matches();
    }
}
