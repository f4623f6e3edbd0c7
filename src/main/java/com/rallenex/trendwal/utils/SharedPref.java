/*
 * Reads and writes single typed values in one private preferences file. Every call reopens the
 * file by name, so callers need only a Context and all of them share one store; for example,
 * GoogleAdIdUpdater writes the "GAID" key and the application class reads it. Writers use commit,
 * which returns only after the value is written, so a caller on the main thread waits for the
 * disk.
 */
package com.rallenex.trendwal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the single private "WallPref" file.
 */
public class SharedPref
{
    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private SharedPref() {
    }

    public static boolean containsInPref(Context context,String key) {
        // Returns true for a key stored under any type.
        return context.getSharedPreferences("WallPref", Context.MODE_PRIVATE).contains(key);
    }

    public static void saveStringInPref(Context context,String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("WallPref", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The platform throws ClassCastException if the key holds a value of another type. The same
     * applies to the other getters.
     */
    public static String getStringInPref(Context context,String key, String defaultValue) {
        return context.getSharedPreferences("WallPref", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void saveIntegerInPref(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("WallPref", Context.MODE_PRIVATE).edit();
        editor.putInt(key,value);
        editor.commit();
    }

    public static int getIntegerInPref(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("WallPref", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }


    public static void saveLongInPref(Context context,String key, long value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("WallPref", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static Long getLongInPref(Context context, String key, Long defaultValue) {
        // defaultValue must be non-null, because it is unboxed to the primitive long that getLong
        // takes.
        return context.getSharedPreferences("WallPref", Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void saveBooleanInPref(Context context,String key, boolean value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("WallPref", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Boolean getBooleanInPref(Context context,String key, boolean defaultValue) {
        return context.getSharedPreferences("WallPref", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
