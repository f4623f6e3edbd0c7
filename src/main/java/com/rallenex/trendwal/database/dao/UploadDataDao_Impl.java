package com.rallenex.trendwal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rallenex.trendwal.database.entity.UploadData;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the UploadData queue: rows are inserted, read back at most 20 at a time and removed
 * one id at a time.
 */
public final class UploadDataDao_Impl implements UploadDataDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<UploadData> __insertionAdapterOfUploadData;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllUploadData;

    public UploadDataDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfUploadData = new EntityInsertionAdapter<UploadData>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, UploadData uploadData) {
                supportSQLiteStatement.bindLong(1, uploadData.getId());
                if (uploadData.getUrl() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, uploadData.getUrl());
                }
                if (uploadData.getData() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, uploadData.getData());
                }
                if (uploadData.getMethod() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, uploadData.getMethod());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so SQLite assigns the key; OR IGNORE skips a
                // row whose nonzero id is already stored.
                return "INSERT OR IGNORE INTO `UploadData` (`id`,`Url`,`Data`,`Method`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteAllUploadData = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Removes only the row whose id equals the argument; an id with no match deletes
                // nothing.
                return "DELETE FROM UploadData where id = ?";
            }
        };
    }

    @Override // com.rallenex.trendwal.database.dao.UploadDataDao
    public void insertUploadData(UploadData uploadData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfUploadData.insert(uploadData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.rallenex.trendwal.database.dao.UploadDataDao
    public void deleteAllUploadData(int i) {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is taken from a pool and must go back in the finally block, or
        // later calls cannot reuse it.
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteAllUploadData.acquire();
        statement.bindLong(1, i);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released after the transaction ends, so the statement is never reused while this
            // delete is still open.
            this.__preparedStmtOfDeleteAllUploadData.release(statement);
        }
    }

    @Override // com.rallenex.trendwal.database.dao.UploadDataDao
    public List<UploadData> getUploadDataRecord() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM UploadData LIMIT 20", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "Url");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "Data");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "Method");
            // Presized to the row count; an empty table gives an empty list, never null.
            ArrayList<UploadData> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Argument order must match the UploadData constructor; NULL text columns come
                // back as null strings.
                arrayList.add(new UploadData(cursor.getInt(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.getString(columnIndexOrThrow4)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
