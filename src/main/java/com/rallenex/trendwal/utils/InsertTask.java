package com.rallenex.trendwal.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.rallenex.trendwal.R;
import com.rallenex.trendwal.database.WallpaperDataBase;
import com.rallenex.trendwal.database.entity.Stats;

/**
 * Records one use of a wallpaper tag (the action: "V" view, "D" download, "S" share, "I" set as
 * wallpaper) as a Stats row, which UploadWallpaperStatsDataService later sends.
 */
public class InsertTask extends AsyncTask<Void, Void, Void> {
    Context mContext;
    String rssTag;
    String action;

    public InsertTask(Context mContext, String rssTag, String action) {
        this.mContext = mContext.getApplicationContext();
        this.rssTag = rssTag;
        this.action = action;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // An id of 0 lets the database assign the key.
            Stats stats = new Stats(0, action, rssTag, UtilsKt.getAndroidId(mContext), UtilsKt.getIpv4HostAddress(),
                    mContext.getString(R.string.app_name));
            WallpaperDataBase.getDatabase(mContext).wallpaperStatsDao().insert(stats);
        } catch (Exception e) {
            LogMgr.E("InsertTask-->doInBackground-->Exception-->" + e.getMessage());
        }
        return null;
    }
}
