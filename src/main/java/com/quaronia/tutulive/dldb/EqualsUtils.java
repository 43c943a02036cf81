package com.quaronia.tutulive.dldb;

import android.text.TextUtils;

/**
 * The type Equals utils.
 * @Description: 判断工具类
 */
public class EqualsUtils {

    /**
     * Strings equal boolean.
     *
     * @param str1 the str 1
     * @param str2 the str 2
     * @return the boolean
     */
    public static boolean stringsEqual(String str1, String str2) {
        // Null and "" count as equal, so stringsEqual(null, "") is true. Two non-empty strings are
        // compared with a case-sensitive equals.
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            return true;
        } else if (TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
            return false;
        } else if (!TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            return false;
        } else {
            return str1.equals(str2);
        }
    }

    /**
     * Objects equal boolean.
     *
     * @param <T>   the type parameter
     * @param obj1 the obj 1
     * @param obj2 the obj 2
     * @return the boolean
     */
    public static <T> boolean objectsEqual(T obj1, T obj2) {
        // Two nulls are equal and one null is never equal. When both are non-null, the result
        // follows obj1's own equals.
        if (obj1 == null && obj2 == null) {
            return true;
        } else if (obj1 != null && obj2 == null) {
            return false;
        } else if (obj1 == null && obj2 != null) {
            return false;
        } else {
            return obj1.equals(obj2);
        }
    }
}
