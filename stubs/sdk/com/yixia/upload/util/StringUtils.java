// Stand-in for the Yixia upload SDK string helper: empty checks.
package com.yixia.upload.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
