/*
 * Queue of pending uploads, read in batches of at most 20 and pruned by id.
 */
package com.rallenex.trendwal.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.rallenex.trendwal.database.entity.UploadData

@Dao
interface UploadDataDao {

    /**
     * Without an ORDER BY, SQL does not fix which 20 rows come back.
     */
    @Query("select * from upload_data limit 20")
    fun getUploadDataRecord(): List<UploadData>?

    @Query("delete from upload_data where id < :rowId")
    fun deleteAllUploadData(rowId: Int)

    /**
     * The id is supplied by the caller, so a row with an existing id is silently skipped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertUploadData(uploadData: UploadData)

}
