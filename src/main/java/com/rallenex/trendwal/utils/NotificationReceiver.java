/*
 * Handles a broadcast carrying a "ScheduleID" string and an "isCancel" flag. When the id is
 * present and the flag is true, it starts a FeedbackAsyncTask with that id; in every other case it
 * only logs. A null intent, or a missing or empty id, returns early. Any exception is caught and
 * logged so it does not escape onReceive.
 */
package com.rallenex.trendwal.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogMgr.i("NotificationReceiver-->onReceive: called");
        if (intent == null) {
            LogMgr.i("NotificationReceiver-->onReceive: intent null");
            return;
        }
        try {
            LogMgr.i("NotificationReceiver-->onReceive: intent not null");
            String strScheduleID = intent.getStringExtra("ScheduleID");
            LogMgr.i("NotificationReceiver-->onReceive: scheduleID" +strScheduleID);
            // Defaults to false, so an intent without this extra never starts the task.
            boolean isCancel = intent.getBooleanExtra("isCancel", false);
            LogMgr.i("NotificationReceiver-->onReceive: isCancel" +isCancel);
            if (strScheduleID == null || strScheduleID.isEmpty()) {
                LogMgr.i("NotificationReceiver-->onReceive: scheduleID return");
                return;
            }
            if (isCancel) {
                LogMgr.i("NotificationReceiver-->onReceive: isCancel if" +isCancel);
                // Uses the application context because the receiver's context is only valid during
                // onReceive, and the task can outlive that call.
                new FeedbackAsyncTask(context.getApplicationContext(), "6", strScheduleID, "CFB", 0, "").execute();
            }
            LogMgr.i("NotificationReceiver-->onReceive: scheduleID" +strScheduleID);
            LogMgr.i("NotificationReceiver-->onReceive: isCancel" +isCancel);
        } catch (Exception e) {
            LogMgr.i("NotificationReceiver-->onReceive: " + e.getMessage());
        }
    }
}
