package com.rallenex.trendwal.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.rallenex.trendwal.database.WallpaperDataBase;
import com.rallenex.trendwal.database.entity.FcmToken;
import com.rallenex.trendwal.database.entity.UploadData;

/**
 * Builds a feedback payload and queues it in the UploadData table; it does not send anything
 * itself.
 */
public class FeedbackAsyncTask extends AsyncTask<String, Void, Void> {
    Context mContext;
    String event;
    String flag;
    int queryResult;
    String scheduleId;
    String sqlResult;

    public FeedbackAsyncTask(Context mContext, String event, String scheduleId, String flag, int queryResult, String sqlResult) {
        this.mContext = mContext;
        this.scheduleId = scheduleId;
        this.event = event;
        this.flag = flag;
        this.queryResult = queryResult;
        this.sqlResult = sqlResult;
    }

//It is Background thread
    @Override
    protected Void doInBackground(String... sl) {

        try {
            WallpaperDataBase mDatabase = WallpaperDataBase.getDatabase(mContext);
            String fcm;
            FcmToken fcmTokenDB = mDatabase.fcmDao().getFcmTokenFromDB();
            // An empty stored token is treated the same as a missing one.
            if (fcmTokenDB != null && !TextUtils.isEmpty(fcmTokenDB.getFcmToken())) {
                fcm = fcmTokenDB.getFcmToken();
            } else {
                fcm = Utility.getFCMTokenFromFirebase(mDatabase);
                // Stored with id 1, so the OR REPLACE insert keeps a single token row.
                mDatabase.fcmDao().insertFcmTokenIdDB(new FcmToken(1, fcm));
            }

            NetworkAndDeviceInfo networkAndDeviceInfo = new NetworkAndDeviceInfo(mContext.getApplicationContext());
            // Concatenating with "" turns a null scheduleId into the text "null".
            String fcmString = networkAndDeviceInfo.getFcmString(mContext.getApplicationContext(), fcm, "CFB", event, "" + scheduleId, 0, "");
            // An id of 0 lets the database assign the key.
            UploadData uploadData = new UploadData(0, "https://api.wallpaper-service.example/api/apk/DeviceInfo", fcmString, "POST");
            mDatabase.uploadDataDao().insertUploadData(uploadData);
        } catch (Exception e) {
            LogMgr.E("FeedbackAsyncTask-->doInBackground-->Exception-->"+e.getMessage());
        }
        return null;
    }
}
