package com.rallenex.trendwal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.rallenex.trendwal.database.dao.FcmDao;
import com.rallenex.trendwal.database.dao.FcmDao_Impl;
import com.rallenex.trendwal.database.dao.UploadDataDao;
import com.rallenex.trendwal.database.dao.UploadDataDao_Impl;
import com.rallenex.trendwal.database.dao.WallpaperStatsDao;
import com.rallenex.trendwal.database.dao.WallpaperStatsDao_Impl;

/**
 * The database class Room's builder loads by name. Its tables are the ones the DAO SQL uses: ids
 * are INTEGER PRIMARY KEY, so an id of 0 turned into NULL by nullif lets SQLite assign the key.
 */
public final class WallpaperDataBase_Impl extends WallpaperDataBase {
    private static final String[] TABLES = {"Stats", "UploadData", "FcmToken"};

    private volatile WallpaperStatsDao _wallpaperStatsDao;
    private volatile UploadDataDao _uploadDataDao;
    private volatile FcmDao _fcmDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `Stats` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `HitType` TEXT NOT NULL, `RssAnum` TEXT NOT NULL, `UsrAgentTokenAnum` TEXT NOT NULL, `UserHostAddress` TEXT NOT NULL, `SourceName` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `UploadData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Url` TEXT NOT NULL, `Data` TEXT NOT NULL, `Method` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `FcmToken` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `FcmToken` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f1c0d7a2b9e4c35a8d1e7f0b3c6a924')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6f1c0d7a2b9e4c35a8d1e7f0b3c6a924", "0c2a3f5e8d9b1a7c6e4f2d0b8a9c7e51");
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public WallpaperStatsDao wallpaperStatsDao() {
        if (_wallpaperStatsDao == null) {
            synchronized (this) {
                if (_wallpaperStatsDao == null) {
                    _wallpaperStatsDao = new WallpaperStatsDao_Impl(this);
                }
            }
        }
        return _wallpaperStatsDao;
    }

    @Override
    public UploadDataDao uploadDataDao() {
        if (_uploadDataDao == null) {
            synchronized (this) {
                if (_uploadDataDao == null) {
                    _uploadDataDao = new UploadDataDao_Impl(this);
                }
            }
        }
        return _uploadDataDao;
    }

    @Override
    public FcmDao fcmDao() {
        if (_fcmDao == null) {
            synchronized (this) {
                if (_fcmDao == null) {
                    _fcmDao = new FcmDao_Impl(this);
                }
            }
        }
        return _fcmDao;
    }
}
