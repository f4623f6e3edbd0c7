/*
 * Stats is both a Room row and a Gson payload. Gson uses the SerializedName keys, while Room names
 * each column after its property except rssTag, which is stored as RssAnum. The caller supplies
 * id.
 */
package com.rallenex.trendwal.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity(tableName = "stats")
data class Stats(@PrimaryKey var id: Int,
                 @SerializedName("HitType") val action: String,
                 @ColumnInfo(name = "RssAnum") @SerializedName("RssAnum") val rssTag: String,
                 @SerializedName("UsrAgentTokenAnum") val androidId: String,
                 @SerializedName("UserHostAddress") val ip: String,
                 @SerializedName("SourceName") val source: String)
