/*
 * Stand-in backend for tests and runs (not the real server): a small JSON reader and writer, only
 * as far as the catalogue, the designer's canvas and the responses need.
 */
package stub.bridge;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    /** A path on this server; written out after the base address the request came to. */
    record Url(String path) {
    }

    private final String s;
    private final boolean urls;
    private int i;

    private Json(String s, boolean urls) {
        this.s = s;
        this.urls = urls;
    }

    /** Parses one JSON value; with urls, strings starting "@/" become {@link Url}s. */
    static Object parse(String text, boolean urls) {
        Json json = new Json(text, urls);
        try {
            Object value = json.value();
            json.space();
            if (json.i != text.length()) {
                throw new IllegalArgumentException("trailing text at " + json.i);
            }
            return value;
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("unexpected end");
        }
    }

    private void space() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
    }

    private char next(char... expected) {
        space();
        char c = s.charAt(i++);
        for (char e : expected) {
            if (c == e) {
                return c;
            }
        }
        throw new IllegalArgumentException("unexpected '" + c + "' at " + (i - 1));
    }

    private Object value() {
        space();
        char c = s.charAt(i);
        if (c == '{') {
            i++;
            Map<String, Object> map = new LinkedHashMap<>();
            space();
            if (s.charAt(i) == '}') {
                i++;
                return map;
            }
            do {
                next('"');
                String key = string();
                next(':');
                map.put(key, value());
            } while (next(',', '}') == ',');
            return map;
        }
        if (c == '[') {
            i++;
            List<Object> list = new ArrayList<>();
            space();
            if (s.charAt(i) == ']') {
                i++;
                return list;
            }
            do {
                list.add(value());
            } while (next(',', ']') == ',');
            return list;
        }
        if (c == '"') {
            i++;
            String text = string();
            return urls && text.startsWith("@/") ? new Url(text.substring(2)) : text;
        }
        for (String word : new String[]{"true", "false", "null"}) {
            if (s.startsWith(word, i)) {
                i += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
            i++;
        }
        String number = s.substring(start, i);
        try {
            // This accepts more than JSON allows: a leading plus sign or leading zeros ("+1",
            // "01") parse. An integer outside the long range fails as a bad value instead of being
            // read.
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad value at " + start);
        }
    }

    private String string() {
        StringBuilder sb = new StringBuilder();
        for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
            if (c == '\\') {
                c = s.charAt(i++);
                if (c == 'u') {
                    sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    sb.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Writes a value; {@link Url}s get the base address in front. */
    static String write(Object value, String base) {
        StringBuilder sb = new StringBuilder();
        write(value, base, sb);
        return sb.toString();
    }

    private static void write(Object value, String base, StringBuilder sb) {
        if (value instanceof Map<?, ?> map) {
            sb.append('{');
            String comma = "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                sb.append(comma);
                quote(String.valueOf(e.getKey()), sb);
                sb.append(':');
                write(e.getValue(), base, sb);
                comma = ",";
            }
            sb.append('}');
        } else if (value instanceof List<?> list) {
            sb.append('[');
            for (int k = 0; k < list.size(); k++) {
                sb.append(k == 0 ? "" : ",");
                write(list.get(k), base, sb);
            }
            sb.append(']');
        } else if (value instanceof Url url) {
            quote(base + url.path(), sb);
        } else if (value == null || value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            quote(value.toString(), sb);
        }
    }

    private static void quote(String text, StringBuilder sb) {
        sb.append('"');
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>') {
                // Escaped so that the text can also sit inside a page's script.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}
