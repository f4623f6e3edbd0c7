/*
 * Room database for the stats, upload_data and fcm tables, built lazily as one process-wide
 * instance. Callers get it through getDatabase and then use the DAO accessors, whose
 * implementations Room generates.
 */
package com.rallenex.trendwal.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.rallenex.trendwal.database.dao.FcmDao
import com.rallenex.trendwal.database.dao.UploadDataDao
import com.rallenex.trendwal.database.dao.WallpaperStatsDao
import com.rallenex.trendwal.database.entity.FcmToken
import com.rallenex.trendwal.database.entity.Stats
import com.rallenex.trendwal.database.entity.UploadData

/**
 * Singleton pattern is used to access database and manage it's functionality.
 */
@Database(entities = [Stats::class, UploadData::class, FcmToken::class], version = 2, exportSchema = false)
abstract class WallpaperDataBase : RoomDatabase() {

    companion object {
        /**
         * Volatile makes an assigned instance visible to other threads, which the unlocked first
         * null check relies on.
         */
        @Volatile
        private var INSTANCE: WallpaperDataBase? = null

        @JvmStatic
        fun getDatabase(context: Context): WallpaperDataBase? {
            if (INSTANCE == null) {
                synchronized(WallpaperDataBase::class) {
                    // This second check, made under the lock, stops two threads that both saw null
                    // from building two databases.
                    if (INSTANCE == null) {
                        // Using applicationContext keeps the singleton from holding an Activity.
                        // When the schema version changes without a migration, the tables are
                        // dropped and recreated, so stored rows are lost.
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            WallpaperDataBase::class.java,
                            "wallpaper.db"
                        ).fallbackToDestructiveMigration().build()
                    }
                }
            }
            return INSTANCE
        }
    }

    abstract fun wallpaperStatsDao(): WallpaperStatsDao
    abstract fun uploadDataDao(): UploadDataDao
    abstract fun fcmDao(): FcmDao
}
