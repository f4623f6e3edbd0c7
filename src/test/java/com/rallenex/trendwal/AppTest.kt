package com.rallenex.trendwal

import android.app.Application
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.app.JobIntentService
import com.bumptech.glide.Glide
import com.rallenex.trendwal.database.WallpaperDataBase
import com.rallenex.trendwal.database.entity.Stats
import com.rallenex.trendwal.database.entity.UploadData
import com.rallenex.trendwal.retrofit.ApiClient
import com.rallenex.trendwal.server.ApiServer
import com.rallenex.trendwal.start.StartApp
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * The host around each test: the server stand-in that the app's setting points at, a device online
 * on Wi-Fi, and a fresh database.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer
    val app: Application get() = RuntimeEnvironment.getApplication()
    val db: WallpaperDataBase get() = WallpaperDataBase.getDatabase(app)!!

    @Before
    fun startHost() {
        server = ApiServer.start()
        System.setProperty("trendwal.server", server.url())
        StartApp.setUpDevice(app)
    }

    @After
    fun stopHost() {
        server.stop()
        System.clearProperty("trendwal.server")
        Glide.tearDown()
        // These outlive the test's application: the database singleton and the job queues that
        // JobIntentService keeps per process.
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Opened before it is closed: Room's close would otherwise wait on an open still running
        // on one of the app's threads, which in turn waits on the close.
        val instance = WallpaperDataBase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as WallpaperDataBase?)?.run { openHelper.writableDatabase; close() }
        instance.set(null, null)
    }

    /** Sends the app's requests to a port where nothing listens. */
    fun serverDown() = System.setProperty("trendwal.server", "http://127.0.0.1:9")

    /** Runs off the main thread, as the app's database work must. */
    fun <T> background(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    fun stats(): List<Stats> = background { db.wallpaperStatsDao().getAllRecord() }
    fun uploads(): List<UploadData> = background { db.uploadDataDao().getUploadDataRecord()!! }

    fun await(condition: () -> Boolean) = StartApp.runMainLooperUntil(condition)

    /** Waits until every API request has its answer, then runs the app's callbacks. */
    fun awaitReplies() = await { ApiClient.client.dispatcher().runningCallsCount() == 0 }
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the next frame draw, so lists bind what changed. */
    fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    fun pendingJobIds(): List<Int> = app.getSystemService(JobScheduler::class.java).allPendingJobs.map { it.id }

    /** Does JobScheduler's part: runs each queued JobIntentService's work off the main thread. */
    fun runPendingJobs() {
        val scheduler = app.getSystemService(JobScheduler::class.java)
        for (job in scheduler.allPendingJobs) {
            scheduler.cancel(job.id)
            val service = Robolectric.buildService(Class.forName(job.service.className) as Class<JobIntentService>).create().get()
            val onHandleWork = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            onHandleWork.isAccessible = true
            background { onHandleWork.invoke(service, Intent()) }
        }
    }

    fun prefs() = app.getSharedPreferences("WallPref", Context.MODE_PRIVATE)
}
