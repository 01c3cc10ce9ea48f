/*
 * Stand-in for the maker's base library (com.zalvotor.android.util.StringUtil), which no registry
 * serves: empty-text checks, where null and blank text count as empty.
 */
package com.zalvotor.android.util;

public class StringUtil {

    public static boolean isEmptyString(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmptyString(String text) {
        return !isEmptyString(text);
    }
}
