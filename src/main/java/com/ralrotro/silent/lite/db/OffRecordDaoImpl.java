package com.ralrotro.silent.lite.db;

import android.database.Cursor;

import androidx.room.f0;
import androidx.room.i0;
import androidx.room.j;
import androidx.room.k;

import com.ralrotro.silent.lite.CursorUtil;
import com.ralrotro.silent.lite.DbQueryUtil;
import com.ralrotro.silent.lite.SqlStatement;
import com.ralrotro.silent.lite.net.pojo.OffRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps OffRecord objects to the OffRecord table. It has insert, delete and a full read, but no
 * update.
 */
public final class OffRecordDaoImpl implements OffRecordDao {
  private final f0 database;

  private final k<OffRecord> insertionAdapter;

  private final j<OffRecord> deletionAdapter;

  public OffRecordDaoImpl(f0 database) {
    this.database = database;
    this.insertionAdapter = new k<OffRecord>(database) {
      @Override
      public String d() {
        // nullif turns a bound id of 0 into NULL, and any other id is inserted as given. OR FAIL
        // makes a duplicate id throw.
        return "INSERT OR FAIL INTO `OffRecord` (`id`,`startTime`,`length`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void g(SqlStatement stmt, OffRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getStartTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStartTime());
        }
        stmt.bindLong(3, value.getLength());
      }
    };
    this.deletionAdapter = new j<OffRecord>(database) {
      @Override
      public String d() {
        // Only the id picks the row; the other fields are ignored.
        return "DELETE FROM `OffRecord` WHERE `id` = ?";
      }

      @Override
      public void g(SqlStatement stmt, OffRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insert(final OffRecord off) {
    database.b();
    database.c();
    try {
      // The value from k() is returned only after A() is reached. If k() throws, nothing is
      // returned and i() in finally still runs.
      long _result = insertionAdapter.k(off);
      database.A();
      return _result;
    } finally {
      database.i();
    }
  }

  @Override
  public void delete(final OffRecord off) {
    database.b();
    database.c();
    try {
      deletionAdapter.h(off);
      database.A();
    } finally {
      database.i();
    }
  }

  @Override
  public List<OffRecord> getAll() {
    // There is no ORDER BY, so callers must not rely on the row order.
    final String sql = "select * From OffRecord";
    final i0 statement = i0.c(sql, 0);
    database.b();
    final Cursor cursor = DbQueryUtil.query(database, statement, false, null);
    try {
      final int idColumnIndex = CursorUtil.getColumnIndex(cursor, "id");
      final int startTimeColumnIndex = CursorUtil.getColumnIndex(cursor, "startTime");
      final int lengthColumnIndex = CursorUtil.getColumnIndex(cursor, "length");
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
      statement.g0();
    }
  }
}
