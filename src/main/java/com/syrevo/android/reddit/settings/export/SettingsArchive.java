package com.syrevo.android.reddit.settings.export;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The settings file as it goes into an export archive: one zip entry holding a JSON object that
 * maps each key to its type and value. Account-synced keys (prefsv1_) and the ads switch are left
 * out, as in settings migration.
 */
final class SettingsArchive {

    static final String ENTRY_NAME = "settings.json";

    private SettingsArchive() {
    }

    static boolean isExcludedKey(String key) {
        return key.startsWith("prefsv1_") || "ADS_ENABLED".equals(key);
    }

    static JSONObject toJson(Map<String, ?> prefs) throws JSONException {
        final JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> pref : prefs.entrySet()) {
            if (isExcludedKey(pref.getKey()) || pref.getValue() == null) {
                continue;
            }
            final Object value = pref.getValue();
            final JSONObject entry = new JSONObject();
            if (value instanceof Boolean) {
                entry.put("type", "boolean");
                entry.put("value", value);
            } else if (value instanceof Integer) {
                entry.put("type", "int");
                entry.put("value", value);
            } else if (value instanceof Long) {
                entry.put("type", "long");
                entry.put("value", value);
            } else if (value instanceof Float) {
                entry.put("type", "float");
                entry.put("value", ((Float) value).doubleValue());
            } else if (value instanceof Set) {
                entry.put("type", "stringset");
                entry.put("value", new JSONArray((Set<?>) value));
            } else {
                entry.put("type", "string");
                entry.put("value", value.toString());
            }
            json.put(pref.getKey(), entry);
        }
        return json;
    }

    /** Writes every entry of the JSON object into the editor; returns the number of keys. */
    static int fromJson(JSONObject json, SharedPreferences.Editor editor) throws JSONException {
        int count = 0;
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            if (isExcludedKey(key)) {
                continue;
            }
            final JSONObject entry = json.getJSONObject(key);
            final String type = entry.getString("type");
            if ("boolean".equals(type)) {
                editor.putBoolean(key, entry.getBoolean("value"));
            } else if ("int".equals(type)) {
                editor.putInt(key, entry.getInt("value"));
            } else if ("long".equals(type)) {
                editor.putLong(key, entry.getLong("value"));
            } else if ("float".equals(type)) {
                editor.putFloat(key, (float) entry.getDouble("value"));
            } else if ("stringset".equals(type)) {
                final JSONArray array = entry.getJSONArray("value");
                final Set<String> set = new HashSet<>();
                for (int i = 0; i < array.length(); i++) {
                    set.add(array.getString(i));
                }
                editor.putStringSet(key, set);
            } else {
                editor.putString(key, entry.getString("value"));
            }
            count++;
        }
        return count;
    }
}
