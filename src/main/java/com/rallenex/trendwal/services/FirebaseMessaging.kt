/*
 * Turns Firebase Cloud Messaging callbacks into local notifications and queued reports. onNewToken
 * stores the new token under id 1 and queues a device-info string as an UploadData row.
 * onMessageReceived dispatches on the data payload's "action": a ping reports back through
 * constructFCMStringAndSendToServer, and a "notification" action gathers fields from a packed DATA
 * string (split by parseFcmMessage) or from separate keys, then posts a big-picture notification
 * and queues event records around it. Wherever a path both inserts rows and starts
 * UploadCfbDataService, the inserts come first so the rows exist when the service starts.
 */
package com.rallenex.trendwal.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.rallenex.trendwal.R
import com.rallenex.trendwal.activity.NotificationActivity
import com.rallenex.trendwal.database.WallpaperDataBase
import com.rallenex.trendwal.database.entity.FcmToken
import com.rallenex.trendwal.database.entity.UploadData
import com.rallenex.trendwal.utils.Constants
import com.rallenex.trendwal.utils.FeedbackAsyncTask
import com.rallenex.trendwal.utils.LogMgr
import com.rallenex.trendwal.utils.NetworkAndDeviceInfo
import com.rallenex.trendwal.utils.NotificationReceiver
import com.rallenex.trendwal.utils.SharedPref
import com.rallenex.trendwal.utils.TrendingWallpaperApplication
import com.rallenex.trendwal.utils.Utility

import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class FirebaseMessaging : FirebaseMessagingService() {

    /**
     * Runs when Firebase issues a new registration token. It subscribes to topics, builds the
     * device-info string for the token, and then stores the token and queues that string for
     * upload on a worker thread.
     */
    override fun onNewToken(token: String) {
        LogMgr.i("FirebaseMessaging-->Refreshed token: $token")
        try {
            com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("")
            // The second topic is derived from the device model through Utility.getModelName, and
            // both subscriptions are requested before the token record is built.
            com.google.firebase.messaging.FirebaseMessaging.getInstance()
                .subscribeToTopic(Utility.getModelName(Build.MODEL))
            // Only the token is filled in here; the message handlers call getFcmString with an
            // event code in the fourth slot and the schedule id in the fifth.
            val netMgr = NetworkAndDeviceInfo(this)
            val data = netMgr.getFcmString(this, token, "", "", "", 0, "")
            LogMgr.i("FirebaseMessaging-->onNewToken-->data-->$data")
            // A new single-thread executor runs the database work off the calling thread, in the
            // order token row, upload row, service start.
            val service: ExecutorService = Executors.newSingleThreadExecutor()
            service.execute(Runnable {

                val database =
                    WallpaperDataBase.getDatabase(
                        this
                    )!!
                // The token row always uses id 1, the same id onMessageReceived uses when it
                // caches a token, so both paths address one stored token.
                val fcmTokenIdDB = FcmToken(1, token)
                database.fcmDao().insertFcmTokenIdDB(fcmTokenIdDB)
                LogMgr.i("FirebaseMessaging-->onNewToken-->FCM Token Inserted in DB")
                val uploadData =
                    UploadData(
                        0,
                        "https://api.wallpaper.example/api/apk/DeviceInfo",
                        data,
                        "POST"
                    )
                // The row is inserted before the service is enqueued so that it already exists
                // when the service starts.
                database.uploadDataDao().insertUploadData(uploadData)
                LogMgr.i("FirebaseMessaging-->onNewToken-->data-->Inserted in DB")

                val intent = Intent(this, UploadCfbDataService::class.java)
                UploadCfbDataService().enqueueWork(this, intent)
            })
            // shutdown does not cancel the task submitted above; it only stops the executor from
            // taking new tasks, and the thread ends once that task finishes.
            service.shutdown()
        } catch (exception: Exception) {
            // This catch covers only the work on the calling thread; an exception thrown inside
            // the executor task is not caught here.
            LogMgr.E("FirebaseMessaging-->onNewToken-->Exception-->${exception.message}")
        }
    }

    /**
     * Dispatches on the "action" entry of the data payload. A ping action sends feedback, a
     * "notification" action builds and posts a notification, and any other action reaches only the
     * notification-body log at the end.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        var action: String? = null

        if (remoteMessage != null) {
            try {

                LogMgr.i("From: ${remoteMessage.from}")
                // Only the data payload drives behaviour; a message without data goes straight to
                // the notification-body log.
                if (remoteMessage.data.isNotEmpty()) {
                    LogMgr.i("Message data payload: " + remoteMessage.data)

                    if (remoteMessage.data["action"] != null) {
                        action = remoteMessage.data["action"]
                        LogMgr.i("FirebaseMessaging-->onMessageReceived-->action-->$action")

                        // The ping branch reads the schedule id from the packed DATA string when
                        // one is present and reports event "13" with flag "PULL".
                        if (action.equals(Constants.PING_ACTION, ignoreCase = true)) {
                            try {
                                var ScheduledID: String? = null
                                if (remoteMessage.data.containsKey(Constants.DATA)) {
                                    val data = remoteMessage.data[Constants.DATA]
                                    LogMgr.i("FirebaseMessaging-->Notification:-->data--> $data")
                                    if (!TextUtils.isEmpty(data)) {
                                        if (data!!.startsWith("")) {
                                            val keyVals: Map<String, String> =
                                                parseFcmMessage(
                                                    data
                                                )
                                            // Fields are looked up by the keys that
                                            // parseFcmMessage produced, and a key absent from the
                                            // message yields null.
                                            SharedPref.saveStringInPref(
                                                this,
                                                "TSerialAnum",
                                                keyVals["30"]
                                            )
                                            ScheduledID = keyVals["26"]
                                        }
                                    }
                                }
                                // If no schedule id was found, ScheduledID!! throws and the catch
                                // below logs the exception, so no feedback is sent for this ping.
                                constructFCMStringAndSendToServer(
                                    "PULL",
                                    "13",
                                    ScheduledID!!,
                                    0,
                                    ""
                                )

                            } catch (m_e: Exception) {
                                LogMgr.E("FirebaseMessaging-->onMessageReceived-->PING_ACTION: ${m_e.message}")
                            }

                        } else if (!action.equals(
                                Constants.SQLDATA_ACTION,
                                ignoreCase = true
                            ) && action.equals("notification", ignoreCase = true)
                        ) {
                            try {
                                // Each field starts as null. It is filled from the packed DATA
                                // string when that string is non-empty, and otherwise from
                                // separately named data keys.
                                var ScheduledID: String? = null
                                var ContentID: String? = null
                                var ImgUrl: String? = null
                                var Title: String? = null
                                var ContentText: String? = null
                                var BannerUrl: String? = null
                                var channelId: String? = null

                                val data = remoteMessage.data[Constants.DATA]
                                LogMgr.i("FirebaseMessaging-->Notification:-->data--> $data")
                                if (!TextUtils.isEmpty(data)) {
                                    if (data!!.startsWith("")) {
                                        val keyVals: Map<String, String> =
                                            parseFcmMessage(
                                                data
                                            )
                                        SharedPref.saveStringInPref(
                                            this,
                                            "TSerialAnum",
                                            keyVals["30"]
                                        )
                                        // Numbered keys map to fields exactly as assigned here.
                                        // channelId comes only from this packed form, so it stays
                                        // null in the else branch.
                                        ScheduledID = keyVals["26"]
                                        ContentID = keyVals["44"]
                                        ImgUrl = keyVals["46"]
                                        Title = keyVals["41"]
                                        ContentText = keyVals["42"]
                                        BannerUrl = keyVals["43"]
                                        channelId = keyVals["48"]
                                    }
                                } else {
                                    // TextUtils.isEmpty treats a missing DATA entry as empty, so a
                                    // message without it takes this branch and reads each field
                                    // from its own key.
                                    LogMgr.i("FirebaseMessaging-->Notification:-->data-->else")
                                    if (remoteMessage.data["ScheduleID"] != null) {
                                        ScheduledID = remoteMessage.data["ScheduleID"]
                                    }
                                    if (remoteMessage.data["ContentID"] != null) {
                                        ContentID = remoteMessage.data["ContentID"]
                                    }
                                    if (remoteMessage.data["ImgUrl"] != null) {
                                        ImgUrl = remoteMessage.data["ImgUrl"]
                                    }
                                    if (remoteMessage.data["Title"] != null) {
                                        Title = remoteMessage.data["Title"]
                                    }
                                    if (remoteMessage.data["ContentText"] != null) {
                                        ContentText = remoteMessage.data["ContentText"]
                                    }
                                    if (remoteMessage.data["BannerUrl"] != null) {
                                        BannerUrl = remoteMessage.data["BannerUrl"]
                                    }
                                }

                                val database =
                                    WallpaperDataBase.getDatabase(
                                        this
                                    )
                                val netMgr =
                                    NetworkAndDeviceInfo(this)
                                // Uses the token cached by onNewToken when there is one. When none
                                // is stored, it fetches a token through Utility and caches it
                                // under the same id 1 so later messages reuse it.
                                val fcmIdStats: FcmToken? = database!!.fcmDao().getFcmTokenFromDB()
                                val strFcmToken: String?
                                if (fcmIdStats != null && !TextUtils.isEmpty(fcmIdStats.fcmToken)) {
                                    strFcmToken = (fcmIdStats.fcmToken)
                                } else {
                                    val refreshedToken: String = Utility.getFCMTokenFromFirebase(database)
                                    strFcmToken = refreshedToken
                                    val fcmTokenIdDB = FcmToken(1, refreshedToken)
                                    database.fcmDao().insertFcmTokenIdDB(fcmTokenIdDB)
                                }

                                // ScheduledID, ContentID, ImgUrl, Title and ContentText are
                                // required; BannerUrl and channelId are optional. A message
                                // missing any required field takes the else branch, which queues
                                // an event "99" record and returns without posting anything.
                                if (ScheduledID != null && ContentID != null && ImgUrl != null && Title != null && ContentText != null) {

                                    run {
                                        // Event "11" is queued as soon as a complete message
                                        // arrives, before any display attempt. The second record,
                                        // "2" or "98", depends on isNotificationsEnabled below.
                                        var data = netMgr.getFcmString(
                                            this,
                                            strFcmToken,
                                            "",
                                            "11",
                                            ScheduledID,
                                            0,
                                            ""
                                        )
                                        var uploadData =
                                            UploadData(
                                                0,
                                                "https://api.wallpaper.example/api/apk/DeviceInfo",
                                                data,
                                                "POST"
                                            )
                                        database.uploadDataDao().insertUploadData(uploadData)
                                        // The SQL-like text is only a log message; the row itself
                                        // was written by the insertUploadData call above.
                                        LogMgr.i(
                                            "FirebaseMessaging-->OnMessageRecieve-->: Insert Into UploadData (SrvName, ServerEndPointUrl, ServerMethod, Data) Values ('FcmData','https://api.wallpaper.example/api/apk/DeviceInfo','POST','" + data + "')"
                                        )
                                    }

                                    LogMgr.i("FirebaseMessaging-->@Testing--> Received")

                                    val intent = Intent(
                                        applicationContext,
                                        NotificationActivity::class.java
                                    )
                                    // NotificationActivity receives only the content id and the
                                    // image URL; the title and text exist only in the posted
                                    // notification.
                                    intent.putExtra("ContentID", ContentID)
                                    intent.putExtra("ImgUrl", ImgUrl)

                                    // With FLAG_UPDATE_CURRENT, a repeat of the same schedule id
                                    // updates the extras of its existing PendingIntent instead of
                                    // creating another one.
                                    val pendingIntent = PendingIntent.getActivity(
                                        this,
                                        ScheduledID.hashCode() /* Request code, one per schedule */,
                                        intent,
                                        (PendingIntent.FLAG_UPDATE_CURRENT)
                                    )

                                    val cancelintent = Intent(
                                        applicationContext,
                                        NotificationReceiver::class.java
                                    )
                                    cancelintent.putExtra(
                                        "ScheduleID",
                                        ScheduledID
                                    )
                                    // Dismissing the notification broadcasts to
                                    // NotificationReceiver with this schedule id and isCancel set
                                    // to true.
                                    cancelintent.putExtra("isCancel", true)
                                    // This intent shares its request code with the content intent
                                    // without clashing, because activity and broadcast
                                    // PendingIntents are matched separately.
                                    val deletePendingIntent = PendingIntent.getBroadcast(
                                        this,
                                        ScheduledID.hashCode(),
                                        cancelintent,
                                        PendingIntent.FLAG_UPDATE_CURRENT
                                    )

                                    // A null result here is replaced by the launcher icon further
                                    // down, before the builder uses the bitmap.
                                    var imgbitmap = Utility.getBitmap(ImgUrl)

                                    var Banner: Bitmap? = null
                                    if (BannerUrl != null) {
                                        Banner = Utility.getBitmap(BannerUrl)
                                    }

                                    val notificationManager =
                                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                                    // Notification channels exist only from Android O; on older
                                    // versions the builder's channel id is ignored.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        var chnlName = "TWA Update"
                                        if (TextUtils.isEmpty(channelId)) {
                                            LogMgr.i("FirebaseMessaging-->onMessageReceived-->Notification action-->O version-->channelId is empty")
                                            channelId = ""
                                        }

                                        LogMgr.i("FirebaseMessaging-->onMessageReceived-->Notification action-->O version-->channelId-->$channelId")
                                        val importance = NotificationManager.IMPORTANCE_DEFAULT
                                        val mChannel =
                                            NotificationChannel(
                                                channelId,
                                                chnlName,
                                                importance
                                            )
                                        mChannel.enableLights(true)
                                        mChannel.enableVibration(true)
                                        mChannel.lightColor = getColor(R.color.colorPrimaryDark)
                                        mChannel.lockscreenVisibility =
                                            Notification.VISIBILITY_PUBLIC
                                        notificationManager.createNotificationChannel(mChannel)
                                    }

                                    // The fallback runs before the builder so that the large icon,
                                    // and the big picture when no banner loaded, have a bitmap.
                                    if (imgbitmap == null) {
                                        imgbitmap = BitmapFactory.decodeResource(
                                            resources,
                                            R.mipmap.ic_launcher
                                        )
                                    }

                                    // When the banner loaded, it fills the expanded view;
                                    // otherwise the image used as the large icon is shown there
                                    // too.
                                    val bigPicture = if (Banner != null) {
                                        Banner
                                    } else {
                                        imgbitmap
                                    }

                                    // Tapping the notification opens NotificationActivity and,
                                    // through setAutoCancel, removes it; clearing it fires the
                                    // delete broadcast.
                                    val notificationBuilder =
                                        NotificationCompat.Builder(applicationContext, "")
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .setLargeIcon(imgbitmap)
                                            .setStyle(
                                                NotificationCompat.BigPictureStyle().bigPicture(
                                                    bigPicture
                                                )
                                            )
                                            .setColor(0xFFFFA500.toInt())
                                            .setContentTitle(Title)
                                            .setSound(
                                                RingtoneManager.getDefaultUri(
                                                    RingtoneManager.TYPE_NOTIFICATION
                                                )
                                            )
                                            .setContentIntent(pendingIntent)
                                            .setAutoCancel(true)
                                            .setDeleteIntent(deletePendingIntent)
                                            .setContentText(ContentText)

                                    // notify replaces any notification with the same id. For
                                    // example, when the count is 5 the next notification resets it
                                    // to 1 and replaces the one shown with id 1.
                                    if (notificationManager != null) {
                                        // Notification ids cycle through 1..5
                                        if (TrendingWallpaperApplication.notificationCount == 5) TrendingWallpaperApplication.notificationCount =
                                            1 else TrendingWallpaperApplication.notificationCount++

                                        notificationManager.notify(
                                            TrendingWallpaperApplication.notificationCount,
                                            notificationBuilder.build()
                                        )
                                    }

                                    // The app-level notification setting decides the second event:
                                    // "2" when notifications are enabled and "98" when the user
                                    // has blocked them, because notify itself does not report
                                    // whether anything was shown.
                                    if (isNotificationsEnabled()) {

                                        run {
                                            var data = netMgr.getFcmString(
                                                this,
                                                strFcmToken,
                                                "",
                                                "2",
                                                ScheduledID,
                                                0,
                                                ""
                                            )
                                            var uploadData =
                                                UploadData(
                                                    0,
                                                    "https://api.wallpaper.example/api/apk/DeviceInfo",
                                                    data,
                                                    "POST"
                                                )
                                            database.uploadDataDao().insertUploadData(uploadData)
                                            LogMgr.i(
                                                "FirebaseMessaging-->onMessageReceived-->: Insert Into UploadData (SrvName, ServerEndPointUrl, ServerMethod, Data) Values ('FcmData','https://api.wallpaper.example/api/apk/DeviceInfo','POST','" + data + "')"
                                            )
                                        }


                                        LogMgr.i("FirebaseMessaging-->@Testing-->Displayed")
                                    } else {

                                        run {
                                            var data = netMgr.getFcmString(
                                                this,
                                                strFcmToken,
                                                "",
                                                "98",
                                                ScheduledID,
                                                0,
                                                ""
                                            )
                                            var uploadData =
                                                UploadData(
                                                    0,
                                                    "https://api.wallpaper.example/api/apk/DeviceInfo",
                                                    data,
                                                    "POST"
                                                )
                                            database.uploadDataDao().insertUploadData(uploadData)
                                            LogMgr.i(
                                                "FirebaseMessaging-->onMessageReceived-->: Insert Into UploadData (SrvName, ServerEndPointUrl, ServerMethod, Data) Values ('FcmData','https://api.wallpaper.example/api/apk/DeviceInfo','POST','" + data + "')"
                                            )
                                        }


                                        LogMgr.i("FirebaseMessaging-->@Testing-->Blocked")
                                    }

                                    // The service is started only after both event rows are
                                    // inserted, so both rows exist when it starts.
                                    val uploadIntent =
                                        Intent(this, UploadCfbDataService::class.java)
                                    UploadCfbDataService().enqueueWork(this, uploadIntent)
                                } else {

                                    // This record is queued without starting UploadCfbDataService
                                    // here, and the return below also skips the notification-body
                                    // log at the end.
                                    var data = netMgr.getFcmString(
                                        this,
                                        strFcmToken,
                                        "",
                                        "99",
                                        "$ScheduledID",
                                        0,
                                        ""
                                    )
                                    var uploadData =
                                        UploadData(
                                            0,
                                            "https://api.wallpaper.example/api/apk/DeviceInfo",
                                            data,
                                            "POST"
                                        )
                                    database.uploadDataDao().insertUploadData(uploadData)
                                    LogMgr.i("\"FirebaseMessaging-->OnMessageRecieve-->: data part is incomplete so return")
                                    return
                                }

                            } catch (ex: Exception) {
                                LogMgr.E("FirebaseMessaging-->onMessageReceived-->notiticationRec:${ex.message}")
                            }
                        }
                    }
                }
                // Any notification payload is only logged here; this method does not display it.
                if (remoteMessage.notification != null) {
                    LogMgr.i(
                        "FirebaseMessaging-->Message Notification Body: ${remoteMessage.notification!!.body}"
                    )
                }
            } catch (e: Exception) {
                LogMgr.E("FirebaseMessaging-->onMessageReceived:${e.message}")
            }
        }
    }


    /**
     * Hands the feedback values to FeedbackAsyncTask, which takes them in the order event,
     * scheduledId, flag rather than this method's parameter order, and then starts
     * UploadCfbDataService. The catch covers only starting these two, not work the task does
     * later.
     */
    private fun constructFCMStringAndSendToServer(
        flag: String?,
        event: String?,
        scheduledId: String?,
        queryResult: Int,
        sqlResult: String?
    ) {
        try {
            FeedbackAsyncTask(
                this,
                event,
                scheduledId,
                flag,
                queryResult,
                sqlResult
            ).execute()
            val intent = Intent(this, UploadCfbDataService::class.java)
            UploadCfbDataService().enqueueWork(this, intent)
        } catch (e_fcm: Exception) {
            LogMgr.E("FirebaseMessaging-->constructFCMStringAndSendToServer: ${e_fcm.message}")
        }
    }


    // The first segment carries a 3-character key, every following segment a 2-character key.
    private fun parseFcmMessage(input: String): Map<String, String> {
        // The leading characters of each segment become the key and the rest becomes the value.
        // For example, a first segment "ABCxyz" gives key "ABC" with value "xyz", and a later
        // segment "26S7" gives key "26" with value "S7". A later duplicate key overwrites the
        // earlier one.
        var keyVals = HashMap<String, String>()
        try {
            val inputData: Array<String> =
                input.split(*charArrayOf()).toTypedArray()
            var curr_key: String
            var curr_val: String
            for ((i, data) in inputData.withIndex()) {
                if (i == 0) {
                    // A segment shorter than its key length makes substring throw; the catch then
                    // returns the pairs parsed before it, so callers see the remaining keys as
                    // null.
                    curr_key = data.substring(0, 3)
                    curr_val = data.substring(3)
                    keyVals[curr_key] = curr_val
                } else {
                    curr_key = data.substring(0, 2)
                    curr_val = data.substring(2)
                    keyVals[curr_key] = curr_val
                }
            }
        } catch (e: Exception) {
            LogMgr.E("FirebaseMessaging-->parseFcmMessage: ${e.message}")
        }
        return keyVals
    }

    /**
     * Reports the user's app-wide notification switch, not whether a single channel is blocked.
     */
    private fun isNotificationsEnabled(): Boolean {
        val managerCompat: NotificationManagerCompat = NotificationManagerCompat.from(this)
        return managerCompat.areNotificationsEnabled()
    }
}
