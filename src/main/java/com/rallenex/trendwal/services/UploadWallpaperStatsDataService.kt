/*
 * Uploads each row of the wallpaper stats table and removes the rows the server confirms.
 * onHandleWork loads all Stats records, then queues one Retrofit call per record and sends the
 * whole record as the request. Replies come back asynchronously in the callback. Only a body equal
 * to 1 triggers deletion, which runs on a new single-thread executor and matches the row by rssTag
 * rather than by an id. Any other body, a null body or a failed call leaves the record for a later
 * run.
 */
package com.rallenex.trendwal.services

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.rallenex.trendwal.database.WallpaperDataBase
import com.rallenex.trendwal.database.entity.Stats
import com.rallenex.trendwal.retrofit.Api
import com.rallenex.trendwal.retrofit.ApiClient
import com.rallenex.trendwal.utils.LogMgr

import java.util.concurrent.Executors

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadWallpaperStatsDataService : JobIntentService() {
    var context: Context? = null
    /**
     * Differs from the ID used by UploadCfbDataService, so the two services are scheduled as
     * separate jobs.
     */
    private val UNIQUE_JOB_ID = 42

    fun enqueueWork(context: Context, intent: Intent) {
        enqueueWork(context, UploadWallpaperStatsDataService::class.java, UNIQUE_JOB_ID, intent)
    }

    override fun onHandleWork(intent: Intent) {
        context = this
        val db = WallpaperDataBase.getDatabase(context!!)
        val records: ArrayList<Stats> = db!!.wallpaperStatsDao().getAllRecord() as ArrayList<Stats>

        for (i in records.indices) {
            val api = ApiClient.getInstance().create(Api::class.java)
            api.uploadStats(records[i])
                .enqueue(object : Callback<Int?> {
                    override fun onResponse(
                        call: Call<Int?>,
                        response: Response<Int?>
                    ) {
                        LogMgr.i(
                            "UploadDataService-->onHandleWork-->OnSuccess--> called " + response.body()
                        )
                        // Example: a body of 1 deletes the row, while a body of 0, a body of 2, or
                        // a null body from an error status keeps it.
                        if (response.body() != null && response.body()!! == 1) {
                            LogMgr.i(
                                "UploadDataService-->onHandleWork-->OnSuccess-->response.body()--> " + response.body()
                                    .toString() + " Delete"
                            )
                            // Remove the uploaded stats record off the callback thread
                            val executor = Executors.newSingleThreadExecutor()
                            executor.execute {
                                // Looks the database up again through the context field, which
                                // onHandleWork set before it queued any request.
                                val db = WallpaperDataBase.getDatabase(
                                    context!!
                                )
                                db!!.wallpaperStatsDao()
                                    .deleteByRssTagAnum(records[i].rssTag)
                                LogMgr.i(
                                    "UploadDataService-->onHandleWork-->OnSuccess-->response.body()--> " + response.body()
                                        .toString() + " Deleted Successfully rssTag = " + records[i].rssTag
                                )
                            }
                            // shutdown takes effect after the submitted delete has run, so the
                            // thread exits once the delete is done.
                            executor.shutdown()
                        } else {
                            LogMgr.i(
                                "UploadDataService-->onHandleWork-->OnSuccess-->response.body()--> " + response.body()
                                    .toString() + " Not Delete"
                            )
                        }
                    }

                    override fun onFailure(call: Call<Int?>, t: Throwable) {
                        LogMgr.i("UploadDataService-->onHandleWork-->OnError-->Failed " + t.message)
                    }
                })
        }
    }
}
