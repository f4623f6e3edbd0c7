package com.rallenex.trendwal.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * FcmToken(id: Int?,fcmToken: String) : model representation of Fcm database table.
 */
@Entity(tableName = "fcm")
data class FcmToken(@PrimaryKey(autoGenerate = true) var id: Int? = null,
                    val fcmToken: String)
