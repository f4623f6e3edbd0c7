package com.rallenex.trendwal.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * selected has no annotation, so Gson reads the JSON key "selected" by field name.
 */
data class Image(
    @SerializedName("RssTagAnum") var rssTag: String,
    @SerializedName("TagDescription") var description: String,
    @SerializedName("WPCoverImage") var imgUrl: String,
    @SerializedName("CategFlag") var categFlag: String,
    @SerializedName("ThumbNail") var thumbNail:String,
    var selected:Boolean
    ):Serializable
