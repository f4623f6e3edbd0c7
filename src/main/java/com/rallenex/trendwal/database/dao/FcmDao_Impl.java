package com.rallenex.trendwal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rallenex.trendwal.database.entity.FcmToken;

/**
 * Room DAO for the FcmToken table. Writes replace any row with the same id, and reads return only
 * the first row, or null when the table is empty.
 */
public final class FcmDao_Impl implements FcmDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<FcmToken> __insertionAdapterOfFcmToken;

    public FcmDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfFcmToken = new EntityInsertionAdapter<FcmToken>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, FcmToken fcmToken) {
                if (fcmToken.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, fcmToken.getId().intValue());
                }
                if (fcmToken.getFcmToken() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, fcmToken.getFcmToken());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE overwrites a row with the same id, so repeated writes with one fixed
                // id keep a single token row.
                return "INSERT OR REPLACE INTO `FcmToken` (`id`,`FcmToken`) VALUES (?,?)";
            }
        };
    }

    @Override // com.rallenex.trendwal.database.dao.FcmDao
    public void insertFcmTokenIdDB(FcmToken fcmToken) {
        // Room rejects this blocking call inside a suspending transaction; the insert runs in its
        // own transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfFcmToken.insert(fcmToken);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.rallenex.trendwal.database.dao.FcmDao
    public FcmToken getFcmTokenFromDB() {
        Integer id;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FcmToken", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "FcmToken");
            // Stays null when the table has no rows, so callers must check for null before use.
            FcmToken fcmToken = null;
            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToFirst()) {
                if (cursor.isNull(columnIndexOrThrow)) {
                    id = null;
                } else {
                    id = Integer.valueOf(cursor.getInt(columnIndexOrThrow));
                }
                fcmToken = new FcmToken(id, cursor.getString(columnIndexOrThrow2));
            }
            return fcmToken;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
