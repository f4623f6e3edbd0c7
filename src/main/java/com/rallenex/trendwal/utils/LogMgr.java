package com.rallenex.trendwal.utils;

import android.util.Log;

/**
 * The app's log: every message goes to android.util.Log under one tag.
 */
public class LogMgr {
    private static final String TAG = "TrendWal";

    private LogMgr() {
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void E(String message) {
        Log.e(TAG, message);
    }
}
