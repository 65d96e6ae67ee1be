/*
 * Converts loosely typed values (any Object whose text parses) to numbers with fixed defaults, and
 * builds rounded arithmetic, rounding, random numbers and money text on those conversions. Each
 * parser turns the value into text with StringUtil.toString and returns a default (0, 1 or false)
 * instead of throwing, so a null or bad operand counts as zero in arithmetic. Arithmetic goes
 * through BigDecimal and then a DecimalFormat, so results come back as doubles rounded to the
 * formatter's decimals.
 */
package com.lorvazo.core.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * 数值工具类
 *
 *
 */
public class NumberUtil {
    //两位小数格式化
    // A DecimalFormat is not thread-safe, so add, subtract, multiply and divide format under the
    // class lock.
    public static final DecimalFormat FORMATTER_DECIMAL            = new DecimalFormat("0.00");
    /**
     * A fifteen-decimal pattern that can be passed to the overloads taking a formatter.
     */
    public static final DecimalFormat FORMATTER_DECIMAL_LOCATION   = new DecimalFormat("0.000000000000000");

    /**
     * 加法
     *
     * @param value1
     * @param value2
     * @return
     */
    public static double add(Object value1, Object value2) {
    	return add(value1, value2, FORMATTER_DECIMAL);
    }
    
    public static synchronized double add(Object value1, Object value2, DecimalFormat formatter) {
        // Example: add("0.1", "0.2") sums to 0.30000000000000004, formats as "0.30" and parses
        // back to 0.3.
        return Double.valueOf(formatter.format(new BigDecimal(toDouble(value1))
                .add(new BigDecimal(toDouble(value2))).doubleValue()));
    }

    /**
     * 减法
     *
     * @param value1
     * @param value2
     * @return
     */
    public static double subtract(Object value1, Object value2) {
    	return subtract(value1, value2, FORMATTER_DECIMAL);
    }

    public static synchronized double subtract(Object value1, Object value2, DecimalFormat formatter) {
        // Same shape as add: parse both operands, subtract, format to the given decimals and parse
        // back.
        return Double.valueOf(formatter.format(
                new BigDecimal(toDouble(value1)).subtract(
                        new BigDecimal(toDouble(value2))).doubleValue()));
    }

    /**
     * 乘法
     *
     * @param value1
     * @param value2
     * @return
     */
    public static double multiply(Object value1, Object value2) {
        return multiply(value1, value2, FORMATTER_DECIMAL);
    }

    public static synchronized double multiply(Object value1, Object value2, DecimalFormat formatter) {
        // Same shape as add: parse both operands, multiply, format to the given decimals and parse
        // back.
        return Double.valueOf(formatter.format(
                new BigDecimal(toDouble(value1)).multiply(
                        new BigDecimal(toDouble(value2))).doubleValue()));
    }

    /**
     * 除法
     *
     * @param value1
     * @param value2
     * @return
     */
    public static double divide(Object value1, Object value2) {
        return divide(value1, value2, FORMATTER_DECIMAL);
    }

    public static synchronized double divide(Object value1, Object value2, DecimalFormat formatter) {
        BigDecimal bigValue1  = new BigDecimal(toDouble(value1));
        BigDecimal bigValue2  = new BigDecimal(toDouble(value2));
        double divideValue  = 0d;
        // A divisor of zero or below, including a bad operand, gives 0 instead of dividing.
        if (toDouble(bigValue2) > 0d) {
            // Truncates to three decimals before formatting: 10 / 3 gives 3.333, then "3.33", so
            // 3.33.
            divideValue = bigValue1.divide(bigValue2, 3, BigDecimal.ROUND_DOWN).doubleValue();
        }
        return Double.valueOf(formatter.format(divideValue));
    }

    /**
     * 四舍五入
     *
     * @param value
     * @return
     */
    public static long round(Object value) {
        // Half-up to a whole number: 2.5 gives 3, -2.5 gives -3, and a bad value gives 0.
        return new BigDecimal(toDouble(value)).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    /**
     * 随机数
     *
     * @param length
     * @return
     */
    public static int random(int length) {
        double random  = Math.random();
        // Lifting values below 0.1 keeps the first digit non-zero: with length 4, 0.05 becomes
        // 0.15 and returns 1500, so results fall in 1000 to 9999.
        if (random < 0.1) {
            random += 0.1;
        }
        int number  = 1;
        for (int lp = 0; lp < length; lp++) {
            number *= 10;
        }
        return (int) (random * number);
    }

    public static Set<Integer> random(int bound, int size) {
		// Capping size at bound lets the loop finish; a bound of 0 or below gives an empty set.
		if (size > bound) {
			size = bound;
		}
		Random random = new Random();
		Set<Integer> result = new TreeSet<>();
		// The TreeSet drops repeats, so drawing continues until size distinct values exist,
		// returned in ascending order.
		while (result.size() < size) {
			result.add(random.nextInt(bound));
		}
		return result;
	}

    /**
     * 格式化浮点型
     * @param src
     * @param decimal
     * @return
     */
    public static double formatDouble(Object src, int decimal) {
        // decimal 3 gives "0.000"; 0 or 1 gives "0.0", so at least one decimal is kept.
        String formatString  = "0.0";
        for (int lp = 1; lp < decimal; lp++) {
            formatString += "0";
        }
        // DecimalFormat.format needs a Number here, so a String src throws instead of being
        // parsed.
        return Double.valueOf(new DecimalFormat(formatString).format(src));
    }

    /**
     * 转短整型
     *
     * @param src
     * @return
     */
    public static short toShort(Object src) {
        String value  = StringUtil.toString(src);
        // Empty text returns the default without logging; only a failed parse prints a trace.
        if (!value.equals("")) {
            try {
                return Short.parseShort(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * 转整型
     *
     * @param src
     * @return
     */
    public static int toInt(Object src) {
        String value  = StringUtil.toString(src);
        if (!value.equals("")) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * 转整型
     *
     * @param src
     * @return
     */
    public static int toInt1(Object src) {
        // Like toInt, but empty or unparseable text yields 1.
        String value  = StringUtil.toString(src);
        if (!value.equals("")) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 1;
            }
        }
        return 1;
    }
    
    /**
     * 分页转整型
     *
     * @param src
     * @return
     */
    public static int toPage(Object src) {
        String value  = StringUtil.toString(src);
        if (!value.equals("")) {
            try {
                int page = Integer.parseInt(value);
                // Zero, negative, empty or unparseable input yields page 1.
                if (page > 0) {
                    return page;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * 转长整型
     *
     * @param src
     * @return
     */
    public static long toLong(Object src) {
        String value  = StringUtil.toString(src);
        if (!value.equals("")) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * 转单精度浮点型
     *
     * @param src
     * @return
     */
    public static float toFloat(Object src) {
        String value  = StringUtil.toString(src);
        if (!value.equals("")) {
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0f;
            }
        }
        return 0f;
    }

    /**
     * 转双精度浮点型
     *
     * @param src
     * @return
     */
    public static double toDouble(Object src) {
        String value  = StringUtil.toString(src);
        if (!value.equals("")) {
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0d;
            }
        }
        return 0d;
    }

    /**
     * 转布尔
     *
     * @param src
     * @return
     */
    public static boolean toBoolean(Object src) {
        try {
            // Only "true" in any case gives true; null or any other text gives false.
            return Boolean.parseBoolean(StringUtil.toString(src));
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 是否在csv队列中
     *
     * @param src
     * @param csvList
     * @return
     */
    public static boolean inIntArray(int src, String csvList) {
        boolean result  = false;
        String[] csvArray  = csvList.split(",");
        for(String item : csvArray) {
            // Items that do not parse count as 0, so inIntArray(0, "1, 2") is true because " 2"
            // fails to parse.
            if (src == toInt(item)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 转金额
     *
     * @param src
     * @param symbol
     * @return
     */
    public static String toMoney(double src, String symbol) {
        // Groups by three with two decimals: 1234567.891 gives "1,234,567.89"; a non-empty symbol
        // is prepended.
        DecimalFormat df = new DecimalFormat(",###,##0.00");
        String result = df.format(new BigDecimal(src));
        return StringUtil.notEmpty(symbol) ? symbol + result : result;
    }
}
