/*
 * Stores and reads History rows through Room. The constructor builds three statement adapters
 * once, for insert, delete by id and full-row update, and each write method hands the passed
 * History to one of them. The blocking reads take a query from Room's shared pool on each call and
 * turn the cursor into History objects or a count. They then close the cursor and release the
 * query. getAllLive instead keeps one query for the life of a stream that RxRoom re-runs each time
 * Room reports a change to the History table.
 */
package com.ralrotro.silent.lite.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrotro.silent.lite.LiveQuery;
import com.ralrotro.silent.lite.mvvm.lock.fast.History;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps History objects to and from the History table. Every write runs inside the
 * beginTransaction, setTransactionSuccessful, endTransaction sequence, and every read finds its
 * columns by name.
 */
public final class HistoryDaoImpl implements HistoryDao {
  /**
   * Every adapter, query and transaction in this class runs against this database, including the
   * change tracking that getAllLive relies on.
   */
  private final RoomDatabase database;

  /**
   * Binds a History to the insert statement; OR FAIL makes an insert whose non-null id already
   * exists throw instead of replacing the row.
   */
  private final EntityInsertionAdapter<History> insertionAdapter;

  /**
   * Deletes by id alone, so the other fields of the passed History play no part in choosing the
   * row.
   */
  private final EntityDeletionOrUpdateAdapter<History> deletionAdapter;

  /**
   * Rewrites every column of the row whose id equals the passed object's id.
   */
  private final EntityDeletionOrUpdateAdapter<History> updateAdapter;

  public HistoryDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<History>(database) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an object built with id 0 inserts NULL for
        // id, while id 7 is written as 7 and throws if 7 is already taken.
        return "INSERT OR FAIL INTO `History` (`id`,`title`,`timeLen`,`now`,`trend`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        // Positions 1 to 5 follow the column list in createQuery; changing one without the other
        // stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // A null title goes through bindNull so the column holds SQL NULL rather than passing null
        // to bindString.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        stmt.bindLong(3, value.getTimeLen());
        // now is a long and is bound whole; the int fields widen to long for bindLong.
        stmt.bindLong(4, value.getNow());
        stmt.bindLong(5, value.getTrend());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<History>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `History` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<History>(database) {
      @Override
      public String createQuery() {
        // OR ABORT undoes only this statement's change on a constraint error and throws, so
        // update() then ends its transaction without marking it successful.
        return "UPDATE OR ABORT `History` SET `id` = ?,`title` = ?,`timeLen` = ?,`now` = ?,`trend` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        // The id is bound twice, at 1 for SET and at 6 for WHERE, so the row keeps its id; a
        // History whose id matches no row changes nothing and raises no error.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        stmt.bindLong(3, value.getTimeLen());
        stmt.bindLong(4, value.getNow());
        stmt.bindLong(5, value.getTrend());
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public void insert(final History history) {
    // setTransactionSuccessful is reached only when the adapter call returns without throwing,
    // while endTransaction in finally runs either way. delete and update follow the same order.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The row id of the insert is not read here, so a caller inserting id 0 does not learn the
      // new id from this call.
      insertionAdapter.insert(history);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final History history) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is dropped; deleting a History not in the
      // table completes without error.
      deletionAdapter.handle(history);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final History history) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The updated-row count is dropped too, so an update of a missing id cannot be told apart
      // from success.
      updateAdapter.handle(history);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<History> getAll() {
    // Rows with the highest trend come first; rows with equal trend have no fixed order among
    // them.
    final String sql = "select * From History order by trend desc";
    // Zero bind arguments; the query comes from Room's shared pool and must go back, which the
    // finally block does.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
    database.assertNotSuspendingTransaction();
    // false keeps the live cursor rather than an in-memory copy, and null means no cancellation
    // signal; the cursor stays open until finally.
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      // Each lookup throws IllegalArgumentException if the column is absent from the result, so a
      // renamed column fails here rather than reading the wrong data.
      final int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
      final int timeLenColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeLen");
      final int nowColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "now");
      final int trendColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trend");
      // getCount sizes the list to the exact row count; an empty table yields an empty list, never
      // null.
      final List<History> _result = new ArrayList<History>(cursor.getCount());
      while (cursor.moveToNext()) {
        final History _item;
        final int id;
        id = cursor.getInt(idColumnIndex);
        final String title;
        // title is null when the column holds NULL, while the int and long reads return 0 for
        // NULL.
        title = cursor.getString(titleColumnIndex);
        final int timeLen;
        timeLen = cursor.getInt(timeLenColumnIndex);
        final long now;
        now = cursor.getLong(nowColumnIndex);
        final int trend;
        trend = cursor.getInt(trendColumnIndex);
        _item = new History(id,title,timeLen,now,trend);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes before release(), on both the return path and the exception path.
      cursor.close();
      statement.release();
    }
  }

  @Override
  public LiveQuery<List<History>> getAllLive() {
    final String sql = "select * From History order by trend desc";
    // Acquired once here and shared by every run of the callable, unlike the other reads, which
    // acquire and release per call.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
    // Only the History table is named here. The callable opens and closes its own cursor on every
    // run and never asserts the transaction state.
    return RxRoom.createFlowable(database, false, new String[]{"History"}, new Callable<List<History>>() {
      @Override
      public List<History> call() throws Exception {
        // Unlike getAll, nothing releases the query in this method's finally, so it stays ready
        // for the next re-run.
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
          final int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          final int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
          final int timeLenColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeLen");
          final int nowColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "now");
          final int trendColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trend");
          // Each run builds a new list, so a list already emitted is not changed by later runs.
          final List<History> _result = new ArrayList<History>(cursor.getCount());
          while (cursor.moveToNext()) {
            final History _item;
            final int id;
            id = cursor.getInt(idColumnIndex);
            final String title;
            title = cursor.getString(titleColumnIndex);
            final int timeLen;
            timeLen = cursor.getInt(timeLenColumnIndex);
            final long now;
            now = cursor.getLong(nowColumnIndex);
            final int trend;
            trend = cursor.getInt(trendColumnIndex);
            _item = new History(id,title,timeLen,now,trend);
            _result.add(_item);
          }
          return _result;
        } finally {
          cursor.close();
        }
      }

      // The query is reused on every re-run, so it is only released once this callable is collected
      @Override
      protected void finalize() {
        statement.release();
      }
    });
  }

  @Override
  public History findByTimeLen(final int t) {
    // No order by: if several rows share the timeLen, which one comes back is not fixed by the
    // query.
    final String sql = "select * From History where timeLen=?";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    // t widens from int to long and fills the single placeholder at index 1.
    statement.bindLong(_argIndex, t);
    database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      final int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
      final int timeLenColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeLen");
      final int nowColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "now");
      final int trendColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trend");
      final History _result;
      // Only the first row is read; with no match the method returns null instead of throwing.
      if(cursor.moveToFirst()) {
        final int id;
        id = cursor.getInt(idColumnIndex);
        final String title;
        title = cursor.getString(titleColumnIndex);
        final int timeLen;
        timeLen = cursor.getInt(timeLenColumnIndex);
        final long now;
        now = cursor.getLong(nowColumnIndex);
        final int trend;
        trend = cursor.getInt(trendColumnIndex);
        _result = new History(id,title,timeLen,now,trend);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public History findTopByTrend() {
    // Descending trend with limit 1 gives the row with the highest trend, or null for an empty
    // table; on a tie any of the top rows may come back.
    final String sql = "select * from History order by trend desc limit 1";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      final int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
      final int timeLenColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeLen");
      final int nowColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "now");
      final int trendColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trend");
      final History _result;
      if(cursor.moveToFirst()) {
        final int id;
        id = cursor.getInt(idColumnIndex);
        final String title;
        title = cursor.getString(titleColumnIndex);
        final int timeLen;
        timeLen = cursor.getInt(timeLenColumnIndex);
        final long now;
        now = cursor.getLong(nowColumnIndex);
        final int trend;
        trend = cursor.getInt(trendColumnIndex);
        _result = new History(id,title,timeLen,now,trend);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public int count() {
    // count(id) counts rows whose id is not NULL, and the aggregate yields one row even for an
    // empty table, where it reads 0.
    final String sql = "select count(id) From History";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      final int _result;
      if (cursor.moveToFirst()) {
        // Column 0 is the only column the count query returns.
        _result = cursor.getInt(0);
      } else {
        // Fallback when the cursor has no row at all.
        _result = 0;
      }
      return _result;
    } finally {
      cursor.close();
      statement.release();
    }
  }
}
