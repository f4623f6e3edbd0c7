/*
 * Uploads the data of each stored UploadData row to the server and deletes the row once the server
 * accepts it. onHandleWork reads all rows, then queues one asynchronous Retrofit call per row, so
 * replies arrive later in the callbacks, possibly after onHandleWork has returned. An accepted
 * reply sets the FCM_SENT preference and deletes that row by id on a new single-thread executor. A
 * rejected reply or a failed call only logs, so the row is read again on the next run.
 */
package com.rallenex.trendwal.services

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.rallenex.trendwal.database.WallpaperDataBase
import com.rallenex.trendwal.database.entity.UploadData
import com.rallenex.trendwal.retrofit.Api
import com.rallenex.trendwal.retrofit.ApiClient
import com.rallenex.trendwal.utils.LogMgr
import com.rallenex.trendwal.utils.SharedPref

import java.util.concurrent.Executors

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadCfbDataService : JobIntentService() {
    var context: Context? = null
    /**
     * JobIntentService expects one fixed job ID per service class, and enqueueWork reuses this
     * value on every call.
     */
    private val UNIQUE_JOB_ID = 44

    fun enqueueWork(context: Context, intent: Intent) {
        enqueueWork(context, UploadCfbDataService::class.java, UNIQUE_JOB_ID, intent)
    }

    override fun onHandleWork(intent: Intent) {
        // Assigned before use so the non-null assertion on the next line cannot fail; the service
        // itself serves as the Context.
        context = this
        val db = WallpaperDataBase.getDatabase(context!!)
        val records :ArrayList<UploadData> = db!!.uploadDataDao().getUploadDataRecord() as ArrayList<UploadData>
        // Sends one request per row read. An empty table sends nothing.
        for (i in records.indices) {
            // enqueue returns at once, so with three rows all three requests are in flight
            // together, and each callback keeps its own index i to find its row.
            ApiClient.getInstance().create(Api::class.java).uploadFcmData(records[i].data).enqueue(
                object : Callback<String?> {
                    override fun onResponse(
                        call: Call<String?>,
                        response: Response<String?>
                    ) {
                        LogMgr.i(
                            "UploadCfbDataService-->onHandleWork-->OnSuccess--> called " + response.body()
                        )
                        // Any body containing "OK" as a substring counts as accepted. Any other
                        // reply, or an error status with no body, keeps the row for a retry.
                        if (response.body()?.contains("OK") == true) {
                            // Set on every accepted row and never cleared here, so it only records
                            // that at least one upload succeeded.
                            SharedPref.saveBooleanInPref(
                                applicationContext,
                                "FCM_SENT",
                                true
                            )
                            LogMgr.i(
                                "UploadCfbDataService-->onHandleWork-->OnSuccess-->response.body()--> " + response.body()
                                    .toString() + " Delete"
                            )
                            // Remove the uploaded record off the callback thread
                            val executor = Executors.newSingleThreadExecutor()
                            executor.execute {
                                db.uploadDataDao()
                                    .deleteAllUploadData(records[i].id)
                                LogMgr.i(
                                    "UploadCfbDataService-->onHandleWork-->OnSuccess-->response.body()--> " + response.body()
                                        .toString() + " Deleted Successfully Id = " + records[i].id.toString()
                                )
                            }
                            executor.shutdown()
                        } else {
                            LogMgr.i(
                                "UploadCfbDataService-->onHandleWork-->OnSuccess-->response.body()--> " + response.body()
                                    .toString() + " Not Delete"
                            )
                        }
                    }

                    override fun onFailure(call: Call<String?>, t: Throwable) {
                        // On a network or parsing failure nothing is deleted, so the row stays for
                        // the next run.
                        LogMgr.i("UploadCfbDataService-->onHandleWork-->OnError-->Failed " + t.message)
                    }
                })
        }
    }
}
