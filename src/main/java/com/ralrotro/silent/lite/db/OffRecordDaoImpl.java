/*
 * Writes and lists OffRecord rows through Room. The constructor builds an insertion adapter and a
 * deletion adapter once, and insert and delete each run one of them inside a database transaction,
 * with insert handing back the new row id. getAll takes a pooled query, copies every row into an
 * OffRecord by column name, then closes the cursor and releases the query.
 */
package com.ralrotro.silent.lite.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrotro.silent.lite.net.pojo.OffRecord;

import java.util.ArrayList;
import java.util.List;

public final class OffRecordDaoImpl implements OffRecordDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<OffRecord> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<OffRecord> deletionAdapter;

  public OffRecordDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<OffRecord>(database) {
      @Override
      public String createQuery() {
        // nullif writes NULL for an id of 0, while any other id is stored as given and OR FAIL
        // throws if it already exists.
        return "INSERT OR FAIL INTO `OffRecord` (`id`,`startTime`,`length`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OffRecord value) {
        stmt.bindLong(1, value.getId());
        // A null startTime is stored as SQL NULL, and getAll reads it back as null.
        if (value.getStartTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStartTime());
        }
        stmt.bindLong(3, value.getLength());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<OffRecord>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `OffRecord` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OffRecord value) {
        // Only the id chooses the row to delete; the other fields are ignored.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insert(final OffRecord off) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The new id is returned only after setTransactionSuccessful is reached. If the insert
      // throws, nothing is returned and endTransaction in finally still runs.
      long _result = insertionAdapter.insertAndReturnId(off);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final OffRecord off) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The deleted-row count from handle is dropped, so deleting a missing record completes
      // without error.
      deletionAdapter.handle(off);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<OffRecord> getAll() {
    // No order by, so rows come back in whatever order SQLite scans them.
    final String sql = "select * From OffRecord";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      final int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int startTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
      final int lengthColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "length");
      // Sized to the row count up front; an empty table gives an empty list, never null.
      final List<OffRecord> _result = new ArrayList<OffRecord>(cursor.getCount());
      while (cursor.moveToNext()) {
        final OffRecord _item;
        final int id;
        id = cursor.getInt(idColumnIndex);
        final String startTime;
        startTime = cursor.getString(startTimeColumnIndex);
        final int length;
        length = cursor.getInt(lengthColumnIndex);
        _item = new OffRecord(id,startTime,length);
        _result.add(_item);
      }
      return _result;
    } finally {
      cursor.close();
      statement.release();
    }
  }
}
