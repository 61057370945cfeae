/*
 * Thin static wrappers over SharedPreferences. The methods that take only a key use the app's
 * default preference file, while the overloads that take a file name use that private file. Writes
 * go through apply, so they return before the data reaches disk, yet reads in the same process
 * already see the new values.
 */
package net.rallevik.module.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences, and named preference files for the flags that have their own.
 */
public class PreferenceUtil {

    public static SharedPreferences getPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putString(Context context, String key, String value) {
        getPreference(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // An absent key reads as an empty string, and in getInt as 0.
        return getPreference(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        getPreference(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getPreference(context).getInt(key, 0);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreference(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreference(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String fileName, String key) {
        // A flag in a named file defaults to false when absent, while getBoolean on the default
        // file takes its default from the caller.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
