/*
 * Stand-in for the maker's base library (com.zalvotor.android.validate), which no registry serves:
 * the common type of Validate and ConfirmValidate that a Form holds.
 */
package com.zalvotor.android.validate;

import com.zalvotor.android.validate.handler.ShowErrorHandler;

public abstract class AbstractValidate {

    /**
     * Checks the field(s); on the first failure shows its message through the handler and
     * answers false.
     */
    public abstract boolean validate(ShowErrorHandler showErrorHandler);
}
