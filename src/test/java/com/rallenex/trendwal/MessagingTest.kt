/*
 * Exercises the Firebase messaging service and the receiver for notification dismissals. A data
 * message goes to onMessageReceived, and the tests then read back three things it produces. These
 * are the device-info rows it queues, by Event and ScheduleID, the job 44 it queues and the
 * notification it posts. A new token is stored in the token table and queued as a row that holds
 * it. A dismissal sends the delete intent to NotificationReceiver, which queues one more row
 * flagged CFB when a schedule id is present.
 */
package com.rallenex.trendwal

import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.rallenex.trendwal.activity.NotificationActivity
import com.rallenex.trendwal.services.FirebaseMessaging
import com.rallenex.trendwal.utils.NotificationReceiver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MessagingTest : AppTest() {
    /**
     * This is a getter, so each use builds and creates a fresh service instance.
     */
    private val service get() = Robolectric.buildService(FirebaseMessaging::class.java).create().get()
    /**
     * This is also a getter, so each read sees every notification posted up to that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Each queued device-info row's event and schedule id. */
    private fun events() = uploads().map { JSONObject(it.data).let { row -> row.getString("Event") to row.getString("ScheduleID") } }

    /** Delivers a data message to the messaging service, off the main thread as the push service does. */
    private fun push(vararg data: Pair<String, String>) {
        // The service is built on the calling thread, and only onMessageReceived runs inside
        // background.
        val service = service
        // The action entry is always notification, and the caller's pairs follow it in the data
        // map.
        background { service.onMessageReceived(RemoteMessage("sender", mapOf("action" to "notification", *data))) }
    }

    @Test
    fun aNewTokenIsStoredQueuedAndUploaded() {
        service.onNewToken("token-16")
        await { 44 in pendingJobIds() }
        assertEquals("token-16", background { db.fcmDao().getFcmTokenFromDB()!!.fcmToken })
        assertEquals(listOf("token-16"), uploads().map { JSONObject(it.data).getString("FcmToken") })
    }

    @Test
    fun aPushPostsANotificationThatOpensTheImageAndWhoseDismissalQueuesFeedback() {
        val imageUrl = server.url() + "/images/Lake.png"
        push("ScheduleID" to "77", "ContentID" to "101", "ImgUrl" to imageUrl, "Title" to "New wallpaper", "ContentText" to "A lake")
        // A complete push queues two rows for its schedule: Event 11, then Event 2.
        assertEquals(listOf("11" to "77", "2" to "77"), events())
        assertTrue(44 in pendingJobIds())
        val notification = notifications.single()
        assertEquals("New wallpaper", shadowOf(notification).contentTitle)
        // The content intent opens NotificationActivity with the push's image URL and content id
        // as extras.
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, open.component!!.className)
        assertEquals(listOf(imageUrl, "101"), listOf(open.getStringExtra("ImgUrl"), open.getStringExtra("ContentID")))
        // Sending the delete intent does what dismissing the notification does. The receiver then
        // queues a third row, Event 6, flagged CFB.
        notification.deleteIntent.send()
        idle()
        await { events().size == 3 }
        assertEquals("6" to "77", events().last())
        assertEquals("CFB", JSONObject(uploads().last().data).getString("Flag"))
    }

    @Test
    fun twoPushesEachOpenAndDismissWithTheirOwnContentAndSchedule() {
        push("ScheduleID" to "77", "ContentID" to "101", "ImgUrl" to server.url() + "/images/Lake.png", "Title" to "First", "ContentText" to "A lake")
        push("ScheduleID" to "79", "ContentID" to "105", "ImgUrl" to server.url() + "/images/Owl.png", "Title" to "Second", "ContentText" to "An owl")
        // Each notification keeps its own intents, so the first push's content id 101 and schedule
        // 77 survive the second push with 105 and 79.
        val first = notifications.single { shadowOf(it).contentTitle == "First" }
        assertEquals("101", shadowOf(first.contentIntent).savedIntent.getStringExtra("ContentID"))
        assertEquals("77", shadowOf(first.deleteIntent).savedIntent.getStringExtra("ScheduleID"))
    }

    @Test
    fun aPushWithIncompleteDataOnlyQueuesEvent99() {
        // With only ScheduleID and ContentID, the push posts no notification and queues only an
        // Event 99 row.
        push("ScheduleID" to "78", "ContentID" to "101")
        assertEquals(listOf("99" to "78"), events())
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun aDismissalWithoutAScheduleIdQueuesNothing() {
        // isCancel marks a dismissal but carries no ScheduleID. idle and frame give any queued
        // work the chance to run before checking that nothing was queued.
        app.sendBroadcast(Intent(app, NotificationReceiver::class.java).putExtra("isCancel", true))
        idle()
        frame()
        assertTrue(uploads().isEmpty())
    }
}
