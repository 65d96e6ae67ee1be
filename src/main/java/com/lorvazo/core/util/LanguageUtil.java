/*
 * Keeps a static table of translated words loaded from a JSON array stored in preferences under
 * "languages", and maps a text to its translation. Until init has run, map returns its input
 * unchanged.
 */
package com.lorvazo.core.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageUtil {
    private static Map<String, String> languageMap = new HashMap<>();

    /**
     * Entries are added without clearing, so a later init overlays the table and a repeated
     * language_key keeps its last word. A non-object element throws and is caught, keeping the
     * entries read before it.
     */
    public static void init() {
        try {
            JSONArray jLanguages = JsonUtil.toJsonArray(PreferencesUtil.getString("languages", ""));
            if (jLanguages != null) {
                for (int i = 0; i < jLanguages.length(); i++) {
                    JSONObject jLanguage = (JSONObject) jLanguages.get(i);
                    String languageKey = JsonUtil.getString(jLanguage, "language_key");
                    String languageWord = JsonUtil.getString(jLanguage, "language_word");
                    languageMap.put(languageKey, languageWord);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String map(String text) {
        String value = languageMap.get(text);
        // A missing or empty translation falls back to the text itself.
        return StringUtil.notEmpty(value) ? value : text;
    }
}
