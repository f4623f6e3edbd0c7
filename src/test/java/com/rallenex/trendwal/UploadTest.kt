/*
 * Runs the two upload services, one for stats and one for device info, against the server's
 * answers. Rows are written first, the service's work is enqueued and runPendingJobs runs it. The
 * tests then poll the tables for what remains. A stats row with an empty tag gets 0 from the
 * server and is kept. A device-info row is deleted on OK and kept on Empty record or an error
 * status.
 */
package com.rallenex.trendwal

import android.content.Intent
import com.rallenex.trendwal.database.entity.UploadData
import com.rallenex.trendwal.services.UploadCfbDataService
import com.rallenex.trendwal.services.UploadWallpaperStatsDataService
import com.rallenex.trendwal.utils.InsertTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UploadTest : AppTest() {
    @Test
    fun statsUploadPostsEachRowAndDeletesItsTagsRowsOnlyWhenTheServerAnswers1() {
        InsertTask(app, "101", "V").execute()
        // A row with an empty tag is still stored, but the server answers 0 for it, so it stays
        // after the upload.
        InsertTask(app, "", "D").execute()
        await { stats().size == 2 }
        UploadWallpaperStatsDataService().enqueueWork(app, Intent(app, UploadWallpaperStatsDataService::class.java))
        runPendingJobs()
        await { stats().map { it.rssTag } == listOf("") }
        // frame() lets any later deletion land, and the empty-tag row must still be there
        // afterwards.
        frame()
        assertEquals(listOf(""), stats().map { it.rssTag })
        val posted = server.clicks().single()
        // Only the tagged row reached the server's list, carrying its action, its tag, a fixed
        // agent token and a source name.
        assertEquals(listOf("V", "101", "5f3a9c2e7b1d4068", "Trending Wallpapers"),
            listOf("HitType", "RssAnum", "UsrAgentTokenAnum", "SourceName").map { posted[it].asString })
    }

    @Test
    fun deviceInfoUploadPostsEachRowAndOnOkSetsFcmSentAndDeletesIt() {
        background {
            db.uploadDataDao().insertUploadData(UploadData(0, "apk/DeviceInfo", "{\"Event\":\"2\"}", "POST"))
            db.uploadDataDao().insertUploadData(UploadData(0, "apk/DeviceInfo", "", "POST"))
        }
        UploadCfbDataService().enqueueWork(app, Intent(app, UploadCfbDataService::class.java))
        runPendingJobs()
        // The empty record is answered Empty record and kept. Only the OK answer deletes its row
        // and sets FCM_SENT.
        await { uploads().map { it.data } == listOf("") }
        assertTrue(prefs().getBoolean("FCM_SENT", false))
        assertEquals(listOf("{\"Event\":\"2\"}"), server.deviceInfo())
    }

    @Test
    fun anErrorStatusFromTheServerKeepsTheDeviceInfoRow() {
        background { db.uploadDataDao().insertUploadData(UploadData(0, "apk/DeviceInfo", "{\"Event\":\"2\"}", "POST")) }
        server.fail()
        UploadCfbDataService().enqueueWork(app, Intent(app, UploadCfbDataService::class.java))
        runPendingJobs()
        // awaitReplies waits for the 500 answer, so the row count is read after the service has
        // handled it.
        awaitReplies()
        assertEquals(1, uploads().size)
        assertTrue(!prefs().contains("FCM_SENT"))
    }
}
