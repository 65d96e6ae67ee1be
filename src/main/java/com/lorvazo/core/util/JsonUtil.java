/*
 * Null-tolerant helpers over org.json. Readers take a JSONObject or JSONArray plus a key or index
 * and return a typed value. They swallow JSONException, so a null container, a missing key or a
 * wrong type gives a default (empty string, zero, false or null) instead of throwing. Numeric
 * getters hand the raw value to NumberUtil for parsing, and the money getters build a
 * DecimalFormat pattern before formatting. Converters turn text, maps and lists into JSON and
 * back, again returning null rather than failing.
 */
package com.lorvazo.core.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON操作工具类
 *
 *
 */
public class JsonUtil {
    /**
     * A null object is ignored, so callers need no null check before removing a key.
     */
    public static void remove(JSONObject jObject, String keyName) {
        if (jObject != null) {
            jObject.remove(keyName);
        }
    }

    /**
     * A null object is ignored, and any JSONException from put is swallowed, so a rejected value
     * leaves the object unchanged without telling the caller.
     */
    public static void put(JSONObject jObject, String keyName, Object keyValue) {
        if (jObject != null) {
            try {
                jObject.put(keyName, keyValue);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Any JSONException from the indexed put is swallowed, as in the object overload.
     */
    public static void put(JSONArray jArray, int index, Object keyValue) {
        try {
            if (jArray != null) {
                jArray.put(index, keyValue);
            }
        } catch (JSONException e) {

        }
    }

    /**
     * 获取字符串值
     *
     * @param jObject
     * @param keyName
     * @return
     */
    public static String getString(JSONObject jObject, String keyName) {
        // Stays "" when the object is null or getString throws for a missing key.
        String str = "";
        try {
            if (jObject != null) {
                str = StringUtil.toString(jObject.getString(keyName));
                // A value whose text is "null" in any case is returned as "", so callers never see
                // that word as data.
                if (str.equalsIgnoreCase("null")) {
                    str = "";
                }
            }
        } catch (JSONException e) {
        }
        return str;
    }

    /**
     * 获取短整型
     *
     * @param jObject
     * @param keyName
     * @return
     */
    public static short getShort(JSONObject jObject, String keyName) {
        short result = 0;
        try {
            if (jObject != null) {
                // Reads the raw value with get and lets NumberUtil.toShort parse its text, so
                // "12.5" or an out-of-range number yields 0 instead of throwing.
                result = NumberUtil.toShort(jObject.get(keyName));
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 获取整型
     *
     * @param jObject
     * @param keyName
     * @return
     */
    public static int getInt(JSONObject jObject, String keyName) {
        int result = 0;
        try {
            if (jObject != null) {
                // getInt throws JSONException for a missing or non-numeric key, which leaves
                // result at 0; the value is then passed through NumberUtil.toInt.
                result = NumberUtil.toInt(jObject.getInt(keyName));
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 获取长整型
     *
     * @param jObject
     * @param keyName
     * @return
     */
    public static long getLong(JSONObject jObject, String keyName) {
        long result = 0;
        try {
            if (jObject != null) {
                result = NumberUtil.toLong(jObject.getLong(keyName));
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 获取双精度
     *
     * @param jObject
     * @param keyName
     * @return
     */
    public static double getDouble(JSONObject jObject, String keyName) {
        // The float literal widens to 0.0, the default for a null object or a failed read.
        double result = 0.0f;
        try {
            if (jObject != null) {
                result = NumberUtil.toDouble(jObject.getDouble(keyName));
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 获取单精度
     *
     * @param jObject
     * @param keyName
     * @return
     */
    public static float getFloat(JSONObject jObject, String keyName) {
        float result = 0.0f;
        try {
            if (jObject != null) {
                // Parses the text of the raw value, like getShort, so non-numeric text becomes 0f.
                result = NumberUtil.toFloat(jObject.get(keyName));
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 获取布尔
     *
     * @param jObject
     * @param keyName
     * @return
     */
    public static boolean getBoolean(JSONObject jObject, String keyName) {
        boolean result = false;
        try {
            if (jObject != null) {
                // getBoolean throws for a missing or non-boolean key, leaving false.
                result = NumberUtil.toBoolean(jObject.getBoolean(keyName));
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 取得货币字符串
     *
     * @param jObject
     * @param name
     * @return
     */
    public static String getMoneyCNY(JSONObject jObject, String name) {
        // Defaults to grouped digits and two decimals.
        return getMoneyCNY(jObject, true, name);
    }

    public static String getMoneyCNY(JSONObject jObject, boolean hasSpace, String name) {
        return getMoneyCNY(jObject, hasSpace, name, 2);
    }

    public static String getMoneyCNY(JSONObject jObject, boolean hasSpace, String name, int decimal) {
        // Prefixes the yen sign to the formatted amount.
        return getMoney(jObject, "\u00a5", hasSpace, name, decimal);
    }

    public static String getMoney(JSONObject jObject, String name) {
        // An empty prefix adds no symbol, because getMoney only prepends a non-empty prefix.
        return getMoney(jObject, "", true, name, 2);
    }

    public static String getMoney(JSONObject jObject, String prefix, String name) {
        return getMoney(jObject, prefix, true, name, 2);
    }

    public static String getMoney(JSONObject jObject, String prefix, boolean hasSpace, String name, int decimal) {
        StringBuilder formatStr = new StringBuilder();
        // Builds the zero pattern: decimal 2 gives "0.00", decimal 0 gives "0", and a negative
        // decimal also gives "0".
        formatStr.append("0");
        for (int i = 0; i < decimal; i++) {
            if (i == 0) formatStr.append(".");
            formatStr.append("0");
        }
        // The bare pattern is the fallback, so a null object or missing key returns "0.00" (with
        // prefix) for two decimals.
        String result = formatStr.toString();
        // With grouping, decimal 2 gives ",###,##0.00", which groups by three: 1234.5 formats as
        // "1,234.50".
        DecimalFormat df = hasSpace ? new DecimalFormat(",###,##" + formatStr.toString()) : new DecimalFormat(formatStr.toString());
        try {
            if (jObject != null) {
                result = df.format(new BigDecimal(NumberUtil.toDouble(jObject.get(name))));
            }
        } catch (JSONException e) {
        }
        // The prefix is added only when it is non-empty, e.g. "¥" + "1,234.50".
        return StringUtil.notEmpty(prefix) ? prefix + result : result;
    }

    /**
     * 取得分组JSON对象
     *
     * @param jGroup
     * @param keyName
     * @return
     */
    public static JSONObject getJsonObject(JSONObject jGroup, String keyName) {
        try {
            if (jGroup != null) {
                // Returns null for a missing key or a value that is not an object.
                return jGroup.getJSONObject(keyName);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    public static Object getObject(JSONArray jGroup, int index) {
        try {
            // An empty array returns null at once; an out-of-range index makes get throw
            // JSONException, which also ends in null.
            if (jGroup != null && jGroup.length() > 0) {
                return jGroup.get(index);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * 取得分组JSON对象
     *
     * @param jGroup
     * @param index
     * @return
     */
    public static JSONObject getJsonObject(JSONArray jGroup, int index) {
        try {
            if (jGroup != null && jGroup.length() > 0) {
                return jGroup.getJSONObject(index);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    public static int getJsonArraySize(JSONArray jsonArray) {
        // A null array counts as size 0.
        return jsonArray != null ? jsonArray.length() : 0;
    }

    /**
     * 获取多组对象
     *
     * @param jGroup
     * @param keyName
     * @return
     */
    public static JSONArray getJsonArray(JSONObject jGroup, String keyName) {
        try {
            if (jGroup != null) {
                // Returns null for a missing key or a value that is not an array.
                return jGroup.getJSONArray(keyName);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * JSON转文本
     *
     * @param jObject
     * @return
     */
    public static String toString(JSONObject jObject) {
        if (jObject != null) {
            // A null object gives "" rather than null.
            return StringUtil.toString(jObject.toString());
        }
        return "";
    }


    /**
     * JSON转文本
     *
     * @param jArray
     * @return
     */
    public static String toString(JSONArray jArray) {
        if (jArray != null) {
            return StringUtil.toString(jArray.toString());
        }
        return "";
    }

    public static Map<String, Object> toMap(JSONObject jObject) {
        Map<String, Object> map = null;
        if (jObject != null) {
            try {
                // LinkedHashMap keeps the keys in the order the object's iterator gives them; a
                // null object yields null, not an empty map.
                map = new LinkedHashMap<>();
                Iterator iterator = jObject.keys();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    map.put(key.toString(), jObject.get(key.toString()));
                }
            } catch (JSONException e) {
            }
        }
        return map;
    }

    public static List<JSONObject> toList(JSONArray jArray) {
        List<JSONObject> result = null;

        if (jArray != null) {
            result = new ArrayList<>();

            for (int i = 0; i < jArray.length(); i++) {
                // An element that is not an object becomes a null entry, so the list always has
                // the array's length.
                result.add(getJsonObject(jArray, i));
            }
        }

        return result;
    }

    /**
     * length acts as an exclusive end index, not a count: size 5, offset 2, length 4 takes indices
     * 2 and 3, and length 10 is clamped to 5.
     */
    public static List<JSONObject> toList(JSONArray jArray, int offset, int length) {
        List<JSONObject> result = null;

        if (jArray != null) {
            int size = jArray.length();
            // An offset equal to size passes this check and yields an empty list; only a larger
            // offset returns null.
            if (offset > size) return result;

            if (offset < 0) {
                offset = 0;
            }
            if (length > size) {
                length = size;
            }

            result = new ArrayList<>();
            for (int i = offset; i < length; i++) {
                result.add(getJsonObject(jArray, i));
            }
        }

        return result;
    }

    /**
     * 文本转JSON
     *
     * @param src
     * @return
     */
    public static JSONObject toJsonObject(String src) {
        try {
            // Null or empty text returns null; malformed text also returns null through the caught
            // JSONException.
            if (StringUtil.notEmpty(src)) {
                return new JSONObject(src);
            }
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject toJsonObject(Map src) {
        try {
            // Any exception while building from the map gives null.
            return src != null ? new JSONObject(src) : null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 文本转JSON
     *
     * @param src
     * @return
     */
    public static JSONArray toJsonArray(String src) {
        try {
            if (StringUtil.notEmpty(src)) {
                return new JSONArray(src);
            }
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray toJsonArray(List<JSONObject> src) {
        // An empty list gives null, not an empty array.
        return src != null && src.size() > 0 ? new JSONArray(src) : null;
    }

    public static boolean isEmpty(JSONObject obj) {
        // Treats null and a key-less object alike.
        return obj == null || obj.length() == 0;
    }

    public static boolean isEmpty(JSONArray arr) {
        return arr == null || arr.length() == 0;
    }
}
