package com.rallenex.trendwal.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * UploadData(id: Int,url: String,data: String) : model representation of upload_data database table.
 */
@Entity(tableName = "upload_data")
data class UploadData(@PrimaryKey var id: Int,
                      val url: String,
                      val data: String,
                      val method: String)
