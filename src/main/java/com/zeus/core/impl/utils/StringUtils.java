/*
 * Linear search for an exact match; a null array or value gives false, and null entries never
 * match.
 */
package com.zeus.core.impl.utils;

public class StringUtils {

    public static boolean contain(String[] array, String value) {
        if (array != null && value != null) {
            for (String item : array) {
                if (value.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }
}
