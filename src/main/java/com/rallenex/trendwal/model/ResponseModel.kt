/*
 * Gson fills both Image lists from the JSON keys objRssClass and objRssClass2.
 */
package com.rallenex.trendwal.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ResponseModel(
    @SerializedName("objRssClass") var categoryList: ArrayList<Image>,
    @SerializedName("objRssClass2") var todaysWallpaper: ArrayList<Image>
)
