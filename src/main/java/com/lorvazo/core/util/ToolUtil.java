package com.lorvazo.core.util;

import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 常用工具类
 *
 */
public class ToolUtil {
    /**
     * 手机号：1开头的11位数字，第二位3-9
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Clicks closer together than this count as one.
     */
    private static final long FAST_CLICK_INTERVAL = 1000;
    private static long sLastClickTime;

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isValidMobile(String mobile) {
        return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * A filter that drops emoji from typed or pasted text and keeps everything else.
     */
    public static InputFilter getEmojiFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean removed = false;
                int i = start;
                while (i < end) {
                    int codePoint = Character.codePointAt(source, i);
                    if (isEmoji(codePoint)) {
                        removed = true;
                    } else {
                        sb.appendCodePoint(codePoint);
                    }
                    i += Character.charCount(codePoint);
                }
                // null keeps the source unchanged
                return removed ? sb.toString() : null;
            }
        };
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0x200D || codePoint == 0xFE0F;
    }

    /**
     * True when called again within FAST_CLICK_INTERVAL of the last accepted click; only accepted
     * clicks restart the interval.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
