package com.rallenex.trendwal.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * isSelected is read from the JSON key "selected".
 */
data class Image(
    @SerializedName("RssTagAnum") var rssTag: String,
    @SerializedName("TagDescription") var description: String,
    @SerializedName("WPCoverImage") var imgUrl: String,
    @SerializedName("CategFlag") var categFlag: String,
    @SerializedName("ThumbNail") var thumbNail:String,
    @SerializedName("selected") var isSelected:Boolean
    ):Serializable
