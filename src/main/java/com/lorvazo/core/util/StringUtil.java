package com.lorvazo.core.util;

/**
 * 字符串工具类
 *
 */
public class StringUtil {
    /**
     * 大写数字，下标即数值
     */
    public static final String[] CHINESE_MONEY_NUMBERS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};

    /**
     * null gives "", anything else its toString().
     */
    public static String toString(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean notEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Pads s on the left with pad up to length, so ("5", '0', 2) gives "05". Longer text is kept.
     */
    public static String space(String s, char pad, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = toString(s).length(); i < length; i++) {
            sb.append(pad);
        }
        return sb.append(toString(s)).toString();
    }
}
