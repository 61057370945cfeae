/*
 * Wraps one private SharedPreferences file and picks the typed put or get from the runtime class
 * of the value or the default.
 */
package net.rallevik.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.rallevik.module.framework.PalauApplication;

/**
 * The app's own preferences: values are read back as the type of the default given.
 */
public class SPUtils {

    private static final String FILE_NAME = "palau_sp";

    private static SharedPreferences sp() {
        return PalauApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Integer, Boolean, Long and Float are stored natively. Anything else, Double and null
     * included, is stored as its String.valueOf text, so put("k", 1.5) stores "1.5".
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes the file in the background.
        editor.apply();
    }

    /**
     * The default must match the type that was written. After put("n", 5), get("n", 0) gives
     * Integer 5, and only an Integer default reads it back.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
