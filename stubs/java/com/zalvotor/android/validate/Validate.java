/*
 * Stand-in for the maker's base library (com.zalvotor.android.validate.Validate), which no
 * registry serves: the validators of one text field.
 */
package com.zalvotor.android.validate;

import android.widget.EditText;

import com.zalvotor.android.validate.handler.ShowErrorHandler;
import com.zalvotor.android.validate.validator.AbstractValidator;

import java.util.ArrayList;
import java.util.List;

public class Validate extends AbstractValidate {

    private final EditText source;
    private final List<AbstractValidator> validators = new ArrayList<AbstractValidator>();

    public Validate(EditText source) {
        this.source = source;
    }

    public void addValidator(AbstractValidator validator) {
        validators.add(validator);
    }

    @Override
    public boolean validate(ShowErrorHandler showErrorHandler) {
        String value = source.getText().toString();
        for (AbstractValidator validator : validators) {
            if (!validator.isValid(value)) {
                showErrorHandler.showError(source, validator.getMessage());
                return false;
            }
        }
        return true;
    }
}
