/*
 * Null-tolerant string checks used before reading meta-data and channel arguments.
 */
package com.dalrolor.peoplerecruitment.uitls;

/**
 * 字符串判断
 */
public class StringUtils {

    /**
     * null、空白或文字 "null"（String.valueOf 缺失的值）都算空
     */
    public static boolean stringIsNull(String str) {
        // The trim happens first, so " null " and "   " both count as empty, while "nulls" does
        // not.
        return str == null || str.trim().isEmpty() || "null".equals(str.trim());
    }

    public static boolean objectIsNull(Object object) {
        return object == null;
    }

    /**
     * 是否全为数字，空串不算
     */
    public static boolean isAllDigit(String str) {
        // Null and "" both return false.
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits, while a sign or dot fails. For
            // example, "-1" and "1.5" both return false.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String getNoNullString(String str) {
        // Swaps only null for "". Blank or "null" text passes through unchanged.
        return str == null ? "" : str;
    }
}
