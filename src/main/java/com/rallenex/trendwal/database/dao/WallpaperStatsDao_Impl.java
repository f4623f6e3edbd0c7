package com.rallenex.trendwal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rallenex.trendwal.database.entity.Stats;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the Stats table: insert, delete all, delete by RssAnum, and read all rows.
 */
public final class WallpaperStatsDao_Impl implements WallpaperStatsDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Stats> __insertionAdapterOfStats;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByRssTagAnum;

    public WallpaperStatsDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfStats = new EntityInsertionAdapter<Stats>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Stats stats) {
                supportSQLiteStatement.bindLong(1, stats.getId());
                if (stats.getAction() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, stats.getAction());
                }
                if (stats.getRssTag() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, stats.getRssTag());
                }
                if (stats.getAndroidId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, stats.getAndroidId());
                }
                if (stats.getIp() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, stats.getIp());
                }
                if (stats.getSource() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, stats.getSource());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Column names differ from the getters (action to HitType, rssTag to RssAnum,
                // androidId to UsrAgentTokenAnum, ip to UserHostAddress, source to SourceName);
                // the bind indexes above must follow this order. An id of 0 becomes NULL so SQLite
                // assigns the key; OR IGNORE skips a row whose id is already stored.
                return "INSERT OR IGNORE INTO `Stats` (`id`,`HitType`,`RssAnum`,`UsrAgentTokenAnum`,`UserHostAddress`,`SourceName`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Removes every row in one statement.
                return "DELETE FROM Stats";
            }
        };
        this.__preparedStmtOfDeleteByRssTagAnum = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // In SQL, RssAnum = NULL is never true, so a null argument deletes no rows.
                return "DELETE FROM Stats where RssAnum = ?";
            }
        };
    }

    @Override // com.rallenex.trendwal.database.dao.WallpaperStatsDao
    public void insert(Stats stats) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfStats.insert(stats);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.rallenex.trendwal.database.dao.WallpaperStatsDao
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released only after it ends, so the pooled statement
        // is not shared while in use.
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(statement);
        }
    }

    @Override // com.rallenex.trendwal.database.dao.WallpaperStatsDao
    public void deleteByRssTagAnum(String str) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteByRssTagAnum.acquire();
        // A null tag binds NULL, which matches nothing under the = comparison.
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByRssTagAnum.release(statement);
        }
    }

    @Override // com.rallenex.trendwal.database.dao.WallpaperStatsDao
    public List<Stats> getAllRecord() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Stats LIMIT 20", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "HitType");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "RssAnum");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "UsrAgentTokenAnum");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "UserHostAddress");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "SourceName");
            // Presized to the row count; no rows gives an empty list.
            ArrayList<Stats> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Argument order must match the Stats constructor, which follows the column order
                // of the insert.
                arrayList.add(new Stats(cursor.getInt(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.getString(columnIndexOrThrow4), cursor.getString(columnIndexOrThrow5), cursor.getString(columnIndexOrThrow6)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
