/*
 * Static wrappers over the default SharedPreferences, looked up again on every call, so any
 * Context of the app reaches the same values.
 */
package com.alvolia.android.brightness_lite.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in the default SharedPreferences, where MainActivity also
 * writes "fillterColor" directly.
 */
public final class Prefs {
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The default comes back only when the key is absent; a key stored under another type makes
     * the platform getter throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a read
     * right after sees the value but a crash may lose it.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
