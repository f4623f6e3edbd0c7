package com.rallenex.trendwal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the device-info record that UploadCfbDataService posts: the values it is given, the
 * device's and network's details, and the stored advertising id and serial.
 */
public class NetworkAndDeviceInfo {
    Context mContext;

    public NetworkAndDeviceInfo(Context mContext) {
        this.mContext = mContext.getApplicationContext();
    }

    public String getFcmString(Context context, String fcmToken, String flag, String event, String scheduleId,
                               int queryResult, String sqlResult) {
        JSONObject record = new JSONObject();
        try {
            record.put("FcmToken", fcmToken);
            record.put("Flag", flag);
            record.put("Event", event);
            record.put("ScheduleID", scheduleId);
            record.put("QueryResult", queryResult);
            record.put("SqlResult", sqlResult);
            record.put("GAID", SharedPref.getStringInPref(context, "GAID", ""));
            record.put("TSerialAnum", SharedPref.getStringInPref(context, "TSerialAnum", ""));
            record.put("AndroidId", UtilsKt.getAndroidId(context));
            record.put("Model", Build.MODEL);
            record.put("Manufacturer", Build.MANUFACTURER);
            record.put("OsVersion", Build.VERSION.RELEASE);
            record.put("Network", getNetworkType());
            record.put("Operator", ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
            record.put("IpAddress", UtilsKt.getIpv4HostAddress());
        } catch (JSONException e) {
            LogMgr.E("NetworkAndDeviceInfo-->getFcmString-->Exception-->" + e.getMessage());
        }
        return record.toString();
    }

    /**
     * "WIFI", "MOBILE" or another transport's name; empty without an active network.
     */
    private String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }
}
