/*
 * Reads and stores the fcm token table; the read returns the first row, or null when the table is
 * empty.
 */
package com.rallenex.trendwal.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.rallenex.trendwal.database.entity.FcmToken

@Dao
interface FcmDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertFcmTokenIdDB(fcm: FcmToken)

    @Query("select * from fcm limit 1")
    fun getFcmTokenFromDB(): FcmToken?

}
