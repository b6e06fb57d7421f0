/*
 * Stand-in for com.ta.utdid2.android.utils.StringUtils (Alibaba's utdid library), which no
 * registry serves. Only the method the app calls.
 */
package com.ta.utdid2.android.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /** True when the string is null or has no characters, as TextUtils.isEmpty. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
