/*
 * Persists Schedule rows through Room. Each of the nine boolean flags becomes 1 or 0 on the way
 * in, and any non-zero value becomes true on the way out. Three adapters built in the constructor
 * hold the insert, delete and update SQL, and each write method runs one of them inside a database
 * transaction. getAll, getTopByTrend and count take a pooled query per call and release it when
 * done. observeAll keeps one query for the life of a stream that re-reads the table on every
 * reported change.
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
import com.ralrotro.silent.lite.mvvm.lock.schedule.Schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The only state is the database and the three adapters, all fixed in the constructor and shared
 * by every call.
 */
public final class ScheduleDaoImpl implements ScheduleDao {
  /**
   * Every adapter, query and transaction in this class runs against this database.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Schedule> insertionAdapter;

  /**
   * Deletes by the id alone.
   */
  private final EntityDeletionOrUpdateAdapter<Schedule> deletionAdapter;

  /**
   * Overwrites all sixteen columns of the row that has the passed object's id.
   */
  private final EntityDeletionOrUpdateAdapter<Schedule> updateAdapter;

  public ScheduleDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Schedule>(database) {
      @Override
      public String createQuery() {
        // Sixteen columns are listed, and the positions bound in bind() must follow this list
        // exactly. nullif turns an id of 0 into NULL, and OR FAIL makes a duplicate id throw.
        return "INSERT OR FAIL INTO `Schedule` (`id`,`tomatoId`,`startHour`,`startMinute`,`validate`,`sunday`,`monday`,`tuesday`,`wednesday`,`thursday`,`friday`,`saturday`,`trend`,`useTomato`,`endHour`,`endMinute`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Schedule value) {
        // Positions 1 to 4 are plain ints widened to long.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTomatoId());
        stmt.bindLong(3, value.getStartHour());
        stmt.bindLong(4, value.getStartMinute());
        final int _tmp;
        // true is stored as 1 and false as 0; the same mapping is applied to all nine boolean
        // fields, and the readers turn any non-zero value back into true.
        _tmp = value.getValidate() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getSunday() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getMonday() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getTuesday() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getWednesday() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getThursday() ? 1 : 0;
        stmt.bindLong(10, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getFriday() ? 1 : 0;
        stmt.bindLong(11, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getSaturday() ? 1 : 0;
        stmt.bindLong(12, _tmp_7);
        // trend sits at position 13, between saturday and useTomato, matching the column list.
        stmt.bindLong(13, value.getTrend());
        final int _tmp_8;
        _tmp_8 = value.getUseTomato() ? 1 : 0;
        stmt.bindLong(14, _tmp_8);
        // endHour and endMinute bind at 15 and 16, the last two columns of the list, not next to
        // startHour and startMinute.
        stmt.bindLong(15, value.getEndHour());
        stmt.bindLong(16, value.getEndMinute());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Schedule>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Schedule` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Schedule value) {
        // Only the id is bound; the other fields of the Schedule are ignored.
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Schedule>(database) {
      @Override
      public String createQuery() {
        // Seventeen placeholders: sixteen for SET in the same order as the insert list and one
        // more for WHERE. OR ABORT throws on a constraint error and undoes this statement's
        // change.
        return "UPDATE OR ABORT `Schedule` SET `id` = ?,`tomatoId` = ?,`startHour` = ?,`startMinute` = ?,`validate` = ?,`sunday` = ?,`monday` = ?,`tuesday` = ?,`wednesday` = ?,`thursday` = ?,`friday` = ?,`saturday` = ?,`trend` = ?,`useTomato` = ?,`endHour` = ?,`endMinute` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Schedule value) {
        // Positions 1 to 16 repeat the insert layout, so a change to the column order has to be
        // made in both adapters.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTomatoId());
        stmt.bindLong(3, value.getStartHour());
        stmt.bindLong(4, value.getStartMinute());
        final int _tmp;
        _tmp = value.getValidate() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getSunday() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getMonday() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getTuesday() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getWednesday() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getThursday() ? 1 : 0;
        stmt.bindLong(10, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getFriday() ? 1 : 0;
        stmt.bindLong(11, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getSaturday() ? 1 : 0;
        stmt.bindLong(12, _tmp_7);
        stmt.bindLong(13, value.getTrend());
        final int _tmp_8;
        _tmp_8 = value.getUseTomato() ? 1 : 0;
        stmt.bindLong(14, _tmp_8);
        stmt.bindLong(15, value.getEndHour());
        stmt.bindLong(16, value.getEndMinute());
        // The id is bound again for WHERE, so SET writes the same id back; a Schedule whose id is
        // absent updates nothing and throws nothing.
        stmt.bindLong(17, value.getId());
      }
    };
  }

  @Override
  public void insert(final Schedule schedule) {
    // setTransactionSuccessful is reached only if the adapter call returns normally, and
    // endTransaction in finally runs either way. delete and update follow the same order.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The row id of the insert is not returned, so a Schedule inserted with id 0 does not learn
      // its new id from this call.
      insertionAdapter.insert(schedule);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final Schedule schedule) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle's count of deleted rows is dropped; a Schedule with no matching row is deleted
      // without error.
      deletionAdapter.handle(schedule);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final Schedule schedule) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The updated-row count is dropped here too, so a missing id looks the same as success.
      updateAdapter.handle(schedule);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Schedule> getAll() {
    // Ascending trend, so the lowest trend comes first, the opposite of getTopByTrend, which takes
    // the highest; ties have no fixed order.
    final String sql = "select * From Schedule order by trend";
    // Acquired per call from Room's shared pool; the finally block returns it.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
    database.assertNotSuspendingTransaction();
    // false keeps the live cursor rather than an in-memory copy; it stays open until finally.
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      // Sixteen lookups by name; any missing column throws IllegalArgumentException before a row
      // is read.
      final int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int tomatoIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tomatoId");
      final int startHourColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startHour");
      final int startMinuteColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startMinute");
      final int validateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validate");
      final int sundayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sunday");
      final int mondayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "monday");
      final int tuesdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tuesday");
      final int wednesdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "wednesday");
      final int thursdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thursday");
      final int fridayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "friday");
      final int saturdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "saturday");
      final int trendColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trend");
      final int useTomatoColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "useTomato");
      final int endHourColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endHour");
      final int endMinuteColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endMinute");
      // Sized to the row count up front; an empty table gives an empty list, never null.
      final List<Schedule> _result = new ArrayList<Schedule>(cursor.getCount());
      while (cursor.moveToNext()) {
        final Schedule _item;
        final int id;
        // NULL in any int column reads as 0, so a NULL flag column decodes as false.
        id = cursor.getInt(idColumnIndex);
        final int tomatoId;
        tomatoId = cursor.getInt(tomatoIdColumnIndex);
        final int startHour;
        startHour = cursor.getInt(startHourColumnIndex);
        final int startMinute;
        startMinute = cursor.getInt(startMinuteColumnIndex);
        final boolean validate;
        final int _tmp;
        _tmp = cursor.getInt(validateColumnIndex);
        // Any non-zero value counts as true: a stored 1 or 2 gives true, and only 0 gives false.
        validate = _tmp != 0;
        final boolean sunday;
        final int _tmp_1;
        _tmp_1 = cursor.getInt(sundayColumnIndex);
        sunday = _tmp_1 != 0;
        final boolean monday;
        final int _tmp_2;
        _tmp_2 = cursor.getInt(mondayColumnIndex);
        monday = _tmp_2 != 0;
        final boolean tuesday;
        final int _tmp_3;
        _tmp_3 = cursor.getInt(tuesdayColumnIndex);
        tuesday = _tmp_3 != 0;
        final boolean wednesday;
        final int _tmp_4;
        _tmp_4 = cursor.getInt(wednesdayColumnIndex);
        wednesday = _tmp_4 != 0;
        final boolean thursday;
        final int _tmp_5;
        _tmp_5 = cursor.getInt(thursdayColumnIndex);
        thursday = _tmp_5 != 0;
        final boolean friday;
        final int _tmp_6;
        _tmp_6 = cursor.getInt(fridayColumnIndex);
        friday = _tmp_6 != 0;
        final boolean saturday;
        final int _tmp_7;
        _tmp_7 = cursor.getInt(saturdayColumnIndex);
        saturday = _tmp_7 != 0;
        final int trend;
        trend = cursor.getInt(trendColumnIndex);
        final boolean useTomato;
        final int _tmp_8;
        _tmp_8 = cursor.getInt(useTomatoColumnIndex);
        useTomato = _tmp_8 != 0;
        final int endHour;
        endHour = cursor.getInt(endHourColumnIndex);
        final int endMinute;
        endMinute = cursor.getInt(endMinuteColumnIndex);
        // Constructor arguments follow the column list order, with trend between saturday and
        // useTomato; swapping two int arguments here would compile and mix up fields.
        _item = new Schedule(id,tomatoId,startHour,startMinute,validate,sunday,monday,tuesday,wednesday,thursday,friday,saturday,trend,useTomato,endHour,endMinute);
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
  public LiveQuery<List<Schedule>> observeAll() {
    final String sql = "select * From Schedule order by trend";
    // Acquired once and shared by all runs of the callable; unlike getAll, it is not released when
    // a run ends.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
    // Only the Schedule table is named here. The callable opens and closes its own cursor on every
    // run and never asserts the transaction state.
    return RxRoom.createFlowable(database, false, new String[]{"Schedule"}, new Callable<List<Schedule>>() {
      @Override
      public List<Schedule> call() throws Exception {
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
          final int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          final int tomatoIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tomatoId");
          final int startHourColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startHour");
          final int startMinuteColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startMinute");
          final int validateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validate");
          final int sundayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sunday");
          final int mondayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "monday");
          final int tuesdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tuesday");
          final int wednesdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "wednesday");
          final int thursdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thursday");
          final int fridayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "friday");
          final int saturdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "saturday");
          final int trendColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trend");
          final int useTomatoColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "useTomato");
          final int endHourColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endHour");
          final int endMinuteColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endMinute");
          // Each run builds a fresh list, so a list already emitted is not altered by a later
          // change.
          final List<Schedule> _result = new ArrayList<Schedule>(cursor.getCount());
          while (cursor.moveToNext()) {
            final Schedule _item;
            final int id;
            id = cursor.getInt(idColumnIndex);
            final int tomatoId;
            tomatoId = cursor.getInt(tomatoIdColumnIndex);
            final int startHour;
            startHour = cursor.getInt(startHourColumnIndex);
            final int startMinute;
            startMinute = cursor.getInt(startMinuteColumnIndex);
            final boolean validate;
            final int _tmp;
            _tmp = cursor.getInt(validateColumnIndex);
            // Same int to boolean rule as getAll: non-zero is true.
            validate = _tmp != 0;
            final boolean sunday;
            final int _tmp_1;
            _tmp_1 = cursor.getInt(sundayColumnIndex);
            sunday = _tmp_1 != 0;
            final boolean monday;
            final int _tmp_2;
            _tmp_2 = cursor.getInt(mondayColumnIndex);
            monday = _tmp_2 != 0;
            final boolean tuesday;
            final int _tmp_3;
            _tmp_3 = cursor.getInt(tuesdayColumnIndex);
            tuesday = _tmp_3 != 0;
            final boolean wednesday;
            final int _tmp_4;
            _tmp_4 = cursor.getInt(wednesdayColumnIndex);
            wednesday = _tmp_4 != 0;
            final boolean thursday;
            final int _tmp_5;
            _tmp_5 = cursor.getInt(thursdayColumnIndex);
            thursday = _tmp_5 != 0;
            final boolean friday;
            final int _tmp_6;
            _tmp_6 = cursor.getInt(fridayColumnIndex);
            friday = _tmp_6 != 0;
            final boolean saturday;
            final int _tmp_7;
            _tmp_7 = cursor.getInt(saturdayColumnIndex);
            saturday = _tmp_7 != 0;
            final int trend;
            trend = cursor.getInt(trendColumnIndex);
            final boolean useTomato;
            final int _tmp_8;
            _tmp_8 = cursor.getInt(useTomatoColumnIndex);
            useTomato = _tmp_8 != 0;
            final int endHour;
            endHour = cursor.getInt(endHourColumnIndex);
            final int endMinute;
            endMinute = cursor.getInt(endMinuteColumnIndex);
            // Argument order must match getAll and getTopByTrend, since all three build the
            // Schedule the same way.
            _item = new Schedule(id,tomatoId,startHour,startMinute,validate,sunday,monday,tuesday,wednesday,thursday,friday,saturday,trend,useTomato,endHour,endMinute);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query outlives this run for the next re-read.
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
  public Schedule getTopByTrend() {
    // Highest trend first with limit 1, so this returns the single top row, or null for an empty
    // table; with a tie any of the tied rows may come back.
    final String sql = "select * from Schedule order by trend desc limit 1";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      final int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int tomatoIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tomatoId");
      final int startHourColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startHour");
      final int startMinuteColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startMinute");
      final int validateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validate");
      final int sundayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sunday");
      final int mondayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "monday");
      final int tuesdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tuesday");
      final int wednesdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "wednesday");
      final int thursdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thursday");
      final int fridayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "friday");
      final int saturdayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "saturday");
      final int trendColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trend");
      final int useTomatoColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "useTomato");
      final int endHourColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endHour");
      final int endMinuteColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endMinute");
      final Schedule _result;
      // Only the first row is read; an empty result takes the else branch and returns null.
      if(cursor.moveToFirst()) {
        final int id;
        id = cursor.getInt(idColumnIndex);
        final int tomatoId;
        tomatoId = cursor.getInt(tomatoIdColumnIndex);
        final int startHour;
        startHour = cursor.getInt(startHourColumnIndex);
        final int startMinute;
        startMinute = cursor.getInt(startMinuteColumnIndex);
        final boolean validate;
        final int _tmp;
        _tmp = cursor.getInt(validateColumnIndex);
        // Flags decode as in getAll: 0 is false, anything else is true.
        validate = _tmp != 0;
        final boolean sunday;
        final int _tmp_1;
        _tmp_1 = cursor.getInt(sundayColumnIndex);
        sunday = _tmp_1 != 0;
        final boolean monday;
        final int _tmp_2;
        _tmp_2 = cursor.getInt(mondayColumnIndex);
        monday = _tmp_2 != 0;
        final boolean tuesday;
        final int _tmp_3;
        _tmp_3 = cursor.getInt(tuesdayColumnIndex);
        tuesday = _tmp_3 != 0;
        final boolean wednesday;
        final int _tmp_4;
        _tmp_4 = cursor.getInt(wednesdayColumnIndex);
        wednesday = _tmp_4 != 0;
        final boolean thursday;
        final int _tmp_5;
        _tmp_5 = cursor.getInt(thursdayColumnIndex);
        thursday = _tmp_5 != 0;
        final boolean friday;
        final int _tmp_6;
        _tmp_6 = cursor.getInt(fridayColumnIndex);
        friday = _tmp_6 != 0;
        final boolean saturday;
        final int _tmp_7;
        _tmp_7 = cursor.getInt(saturdayColumnIndex);
        saturday = _tmp_7 != 0;
        final int trend;
        trend = cursor.getInt(trendColumnIndex);
        final boolean useTomato;
        final int _tmp_8;
        _tmp_8 = cursor.getInt(useTomatoColumnIndex);
        useTomato = _tmp_8 != 0;
        final int endHour;
        endHour = cursor.getInt(endHourColumnIndex);
        final int endMinute;
        endMinute = cursor.getInt(endMinuteColumnIndex);
        _result = new Schedule(id,tomatoId,startHour,startMinute,validate,sunday,monday,tuesday,wednesday,thursday,friday,saturday,trend,useTomato,endHour,endMinute);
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
    // count(id) skips rows with a NULL id, and the aggregate returns one row even on an empty
    // table, where it reads 0.
    final String sql = "select count(id) From Schedule";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      final int _result;
      if (cursor.moveToFirst()) {
        // Column 0 is the count, the single column of the result.
        _result = cursor.getInt(0);
      } else {
        // Fallback of 0 when the cursor has no row.
        _result = 0;
      }
      return _result;
    } finally {
      cursor.close();
      statement.release();
    }
  }
}
