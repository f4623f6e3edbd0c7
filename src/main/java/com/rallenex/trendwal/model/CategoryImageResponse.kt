/*
 * Gson maps each capitalized JSON key, such as RssAnum, onto one of these mutable properties.
 */
package com.rallenex.trendwal.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable lets Java serialization write out and restore an instance.
 */
data class CategoryImageResponse(
    @SerializedName("RssAnum")
    var rssAnum: String,
    @SerializedName("MetaValue")
    var metaValue: String,
    @SerializedName("TagDescription")
    var tagDescription: String,
    @SerializedName("selected")
    var isSelected: Boolean
) : Serializable
