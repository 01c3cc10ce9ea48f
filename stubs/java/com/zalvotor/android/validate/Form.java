/*
 * Stand-in for the maker's base library (com.zalvotor.android.validate.Form), which no registry
 * serves: the checks a form runs before its request is sent.
 */
package com.zalvotor.android.validate;

import com.zalvotor.android.validate.handler.ShowErrorHandler;

import java.util.ArrayList;
import java.util.List;

public class Form {

    private final List<AbstractValidate> validates = new ArrayList<AbstractValidate>();

    public void addValidates(AbstractValidate validate) {
        validates.add(validate);
    }

    /**
     * Runs the checks in the order they were added and stops at the first that fails, whose error
     * the handler shows.
     */
    public boolean validate(ShowErrorHandler showErrorHandler) {
        for (AbstractValidate validate : validates) {
            if (!validate.validate(showErrorHandler)) {
                return false;
            }
        }
        return true;
    }
}
