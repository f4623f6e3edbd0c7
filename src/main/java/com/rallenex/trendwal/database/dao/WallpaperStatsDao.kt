/*
 * Access to the stats table: batched reads, inserts, and deletes of all rows or by tag.
 */
package com.rallenex.trendwal.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.rallenex.trendwal.database.entity.Stats

@Dao
interface WallpaperStatsDao {
    /**
     * Returns at most 20 rows, in no guaranteed order.
     */
    @Query("Select * from stats Limit 20")
    fun getAllRecord(): List<Stats>
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(stats: Stats)
    @Query("Delete from stats")
    fun deleteAll()
    /**
     * RssAnum is the column that Stats.rssTag maps to.
     */
    @Query("Delete from stats where RssAnum = :rssTag")
    fun deleteByRssTagAnum(rssTag: String)
}
