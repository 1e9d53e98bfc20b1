/*
 * Null-tolerant checks: isEmpty treats only null or zero length as empty, while isBlank also
 * counts strings that trim to nothing.
 */
package com.blankj.utilcode.util;

public class StringUtils {

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * null 或只含空白字符
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
