/*
 * Declares the Retrofit endpoints the app calls: three GETs whose JSON Gson decodes into the model
 * types, and two JSON POSTs that send click stats and device data. Each method returns a Call that
 * has not run yet, so the caller chooses between execute and enqueue.
 */
package com.rallenex.trendwal.retrofit

import com.rallenex.trendwal.database.entity.Stats
import com.rallenex.trendwal.model.AdsDetailsModel
import com.rallenex.trendwal.model.CategoryImageResponse
import com.rallenex.trendwal.model.ResponseModel

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface Api {

    @GET("RSS/GetRssTagCategories")
    fun getImageData(): Call<ResponseModel>

    @GET("rss/GetAdsWallpaper")
    fun getAdsDetails(): Call<ArrayList<AdsDetailsModel>>

    @GET("rss/GetRssImageData?")
    fun getImageListByCategoryId(
        @Query("Anum") anum: String
    ): Call<ArrayList<CategoryImageResponse>>

    @Headers(
        "Content-type: application/json"
    )
    @POST("rss/InsertRssImageClicks")
    fun uploadStats(
        @Body stats: Stats
    ): Call<Int>

    @Headers(
        "Content-type: application/json"
    )
    /**
     * An absolute URL in the annotation replaces the Retrofit base URL, so this request does not
     * use the host and port that ApiClient configures.
     */
    @POST("https://api.wallpaper.example/api/apk/DeviceInfo")
    fun uploadFcmData(
        @Body data: String
    ): Call<String>

}
