/*
 * Runs once per process start. It resets the static notification counter to 1, initialises the
 * Audience Network ad SDK, and starts an advertising-id fetch only when the stored id is missing
 * or empty.
 */
package com.rallenex.trendwal.utils;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;

public class TrendingWallpaperApplication extends Application
{
    /**
     * Process-wide and not persisted, so it starts again at 1 after every restart.
     */
    public static int notificationCount;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationCount=1;
        AudienceNetworkAds.initialize(this);
        if(TextUtils.isEmpty(SharedPref.getStringInPref(this, "GAID", ""))){
            LogMgr.i("-->TrendingWallpaperApplication-->onCreate-->GAID is empty: " );
            GoogleAdIdUpdater.generateGoogleAdId(this);
        }

    }
}
