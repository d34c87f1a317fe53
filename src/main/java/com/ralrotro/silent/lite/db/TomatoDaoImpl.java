/*
 * Stores and reads Tomato, WhiteApp and SubTime rows in SQLite through Room. The constructor
 * builds insert, update and delete adapters plus three reusable delete statements, and each public
 * method either wraps one of these in a transaction or runs a select query taken from Room's pool.
 * Every blocking write follows the same order: check that no suspending transaction is active,
 * begin a transaction, run the statement, mark it successful, and end it in finally. An exception
 * skips the success mark, so endTransaction rolls the write back. Blocking reads bind arguments
 * from index 1, copy columns by name into new objects, and close the cursor and release the query
 * in finally. The three live methods instead hand a Callable to RxRoom, which runs it again after
 * each change to the named table, so their bound query is kept until the Callable is finalized.
 */
package com.ralrotro.silent.lite.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrotro.silent.lite.LiveQuery;
import com.ralrotro.silent.lite.mvvm.lock.tomato.SubTime;
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato;
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All state is the database handle and the adapters and statements built once in the constructor,
 * so one instance serves every call against that database.
 */
public final class TomatoDaoImpl implements TomatoDao {
  /**
   * Database that every adapter, shared statement and query here is built on, and whose
   * begin/success/end calls wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter for Tomato with OR REPLACE, so a row whose key already exists is overwritten
   * instead of raising an error; insertTomato reads the resulting row id from it.
   */
  private final EntityInsertionAdapter<Tomato> __insertionAdapterOfTomato;

  /**
   * Insert adapter for WhiteApp, used by both insertWhiteApp and insertWhiteApps; its OR FAIL
   * clause makes a constraint conflict throw instead of replacing.
   */
  private final EntityInsertionAdapter<WhiteApp> __insertionAdapterOfWhiteApp;

  /**
   * Insert adapter for SubTime, used only by insertSubTimes, with the same OR FAIL conflict rule
   * as the WhiteApp adapter.
   */
  private final EntityInsertionAdapter<SubTime> __insertionAdapterOfSubTime;

  /**
   * Deletes one Tomato row chosen by id alone; no other field of the passed object is bound.
   */
  private final EntityDeletionOrUpdateAdapter<Tomato> __deletionAdapterOfTomato;

  /**
   * Rewrites every column of one Tomato row, keyed by the object's id.
   */
  private final EntityDeletionOrUpdateAdapter<Tomato> __updateAdapterOfTomato;

  /**
   * Shared compiled delete of every SubTime for one tomatoId; acquire hands it out and release
   * returns it, so each caller must pair the two in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSubTimes;

  /**
   * Shared compiled delete of every WhiteApp for one tomatoId, acquired and released the same way
   * as the SubTime statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWhiteApps;

  /**
   * Shared compiled delete of the WhiteApp rows matching a tomatoId, pkg and mainActivity triple.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWhiteAppByKey;

  /**
   * Only creates the adapter and statement objects; each one supplies its SQL through createQuery
   * when Room asks for the statement, and all of them share the one database passed in.
   */
  public TomatoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTomato = new EntityInsertionAdapter<Tomato>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL so the database picks the key; a Tomato with id 0
        // gets a new key, while id 7 targets key 7 and, through OR REPLACE, overwrites that row if
        // it exists.
        return "INSERT OR REPLACE INTO `Tomato` (`id`,`title`,`showWhenFinish`,`allowBreak`,`deleteNotification`,`deletePhoneAndSms`,`cleanWhenStart`,`trend`,`globalWhite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tomato value) {
        // Bind positions 1 to 9 follow the column list in createQuery(). A new column needs a matching
        // position here and in the SQL string.
        stmt.bindLong(1, value.getId());
        // A null title is bound as SQL NULL, because bindString does not accept null.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        // Each boolean is stored as 1 or 0; the readers below turn any nonzero value back into
        // true.
        stmt.bindLong(3, value.getShowWhenFinish() ? 1 : 0);
        stmt.bindLong(4, value.getAllowBreak() ? 1 : 0);
        stmt.bindLong(5, value.getDeleteNotification() ? 1 : 0);
        stmt.bindLong(6, value.getDeletePhoneAndSms() ? 1 : 0);
        stmt.bindLong(7, value.getCleanWhenStart() ? 1 : 0);
        // trend is stored as a plain integer; getAllTomatosLiveData sorts by it ascending and
        // getLatestTomato takes its highest value.
        stmt.bindLong(8, value.getTrend());
        stmt.bindLong(9, value.getGlobalWhite() ? 1 : 0);
      }
    };
    this.__insertionAdapterOfWhiteApp = new EntityInsertionAdapter<WhiteApp>(__db) {
      @Override
      public String createQuery() {
        // With OR FAIL a row that breaks a constraint throws; the calling method then never
        // reaches setTransactionSuccessful, so endTransaction rolls back what the transaction
        // inserted.
        return "INSERT OR FAIL INTO `WhiteApp` (`id`,`tomatoId`,`pkg`,`mainActivity`,`show`,`maxLen`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhiteApp value) {
        // An id of 0 becomes NULL through nullif in the SQL, so the database assigns the key for
        // new rows.
        stmt.bindLong(1, value.getId());
        // tomatoId is written as given; nothing in this method checks that a Tomato with that id
        // exists.
        stmt.bindLong(2, value.getTomatoId());
        // pkg and mainActivity may be stored as NULL, but the lookups and deletes below compare
        // them with =, which never matches a NULL column.
        if (value.getPkg() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPkg());
        }
        if (value.getMainActivity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMainActivity());
        }
        // show is stored as 1 or 0 and read back as true for any nonzero value.
        stmt.bindLong(5, value.getShow() ? 1 : 0);
        stmt.bindLong(6, value.getMaxLen());
      }
    };
    this.__insertionAdapterOfSubTime = new EntityInsertionAdapter<SubTime>(__db) {
      @Override
      public String createQuery() {
        // Same OR FAIL and nullif(?, 0) rules as the WhiteApp insert: a conflict throws, and id 0
        // lets the database pick the key.
        return "INSERT OR FAIL INTO `SubTime` (`id`,`tomatoId`,`time`,`type`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubTime value) {
        // All four fields are plain integers, so none of them needs a null check.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTomatoId());
        stmt.bindLong(3, value.getTime());
        stmt.bindLong(4, value.getType());
      }
    };
    this.__deletionAdapterOfTomato = new EntityDeletionOrUpdateAdapter<Tomato>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only, so deleting a Tomato whose id has no row changes nothing and raises
        // no error.
        return "DELETE FROM `Tomato` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tomato value) {
        // Only the id is read from the object, so a Tomato holding just the right id is enough to
        // delete the row.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTomato = new EntityDeletionOrUpdateAdapter<Tomato>(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders: nine SET values in column order, then the WHERE key; OR ABORT makes a
        // constraint conflict throw and undo this statement.
        return "UPDATE OR ABORT `Tomato` SET `id` = ?,`title` = ?,`showWhenFinish` = ?,`allowBreak` = ?,`deleteNotification` = ?,`deletePhoneAndSms` = ?,`cleanWhenStart` = ?,`trend` = ?,`globalWhite` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tomato value) {
        // The id is bound at position 1 here and again at position 10 below, so the row keeps its
        // own key; if no row has that id, nothing is updated and no error is raised.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        stmt.bindLong(3, value.getShowWhenFinish() ? 1 : 0);
        stmt.bindLong(4, value.getAllowBreak() ? 1 : 0);
        stmt.bindLong(5, value.getDeleteNotification() ? 1 : 0);
        stmt.bindLong(6, value.getDeletePhoneAndSms() ? 1 : 0);
        stmt.bindLong(7, value.getCleanWhenStart() ? 1 : 0);
        stmt.bindLong(8, value.getTrend());
        stmt.bindLong(9, value.getGlobalWhite() ? 1 : 0);
        // WHERE key; it must equal the value at position 1, or the update would move the row to a
        // different id.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteSubTimes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every SubTime of one tomatoId; deleteSubTimes binds the single argument.
        final String _query = "delete from SubTime where tomatoId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWhiteApps = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so whiteApp here refers to the same
        // WhiteApp table used by the insert adapter.
        final String _query = "delete from whiteApp where tomatoId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWhiteAppByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // All three conditions use =, so a null pkg or mainActivity bound here matches no row and
        // the delete removes nothing.
        final String _query = "delete from whiteApp where tomatoId = ? and pkg=? and mainActivity = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertWhiteApp(WhiteApp whiteApp) {
    // Room's check that a blocking call is not made from inside a suspending transaction; it runs
    // before beginTransaction so a misuse fails before any write is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWhiteApp.insert(whiteApp);
      // Reached only if insert returned normally; without this mark, endTransaction in finally
      // rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts rows with a non-null id in Tomato, for example 3 stored Tomatoes give 3, and an empty
   * table gives 0.
   */
  @Override
  public int countTomatoes() {
    final String _sql = "select count(id) From Tomato";
    // Takes a pooled query with no arguments; it goes back to the pool through release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the cursor as returned, without copying it, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // A count query yields one row even for an empty table, so the 0 fallback only matters if
      // the cursor is empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, so the pooled query is never handed out
      // again while its results are still open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteTomato(Tomato tomato) {
    // Same check-then-transaction order as the other writes; the delete is undone if it throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTomato.handle(tomato);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SubTime> getSubTimes(int tomatoId) {
    // No ORDER BY, so the order of the returned SubTimes is whatever SQLite yields.
    final String _sql = "select * From SubTime where tomatoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tomatoId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is looked up by name and throws if it is missing, so a renamed SubTime column
      // fails here rather than reading the wrong value.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTomatoId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoId");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // The list is sized from the row count up front; when no row matches, an empty list is
      // returned, never null.
      final List<SubTime> _result = new ArrayList<SubTime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubTime _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpTomatoId;
        _tmpTomatoId = _cursor.getInt(_cursorIndexOfTomatoId);
        final int _tmpTime;
        _tmpTime = _cursor.getInt(_cursorIndexOfTime);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item = new SubTime(_tmpId,_tmpTomatoId,_tmpTime,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads one Tomato by id once and returns null when no row has that id; nothing is observed
   * after the call.
   */
  @Override
  public Tomato getTomato(int id) {
    final String _sql = "select * From Tomato where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfShowWhenFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "showWhenFinish");
      final int _cursorIndexOfAllowBreak = CursorUtil.getColumnIndexOrThrow(_cursor, "allowBreak");
      final int _cursorIndexOfDeleteNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteNotification");
      final int _cursorIndexOfDeletePhoneAndSms = CursorUtil.getColumnIndexOrThrow(_cursor, "deletePhoneAndSms");
      final int _cursorIndexOfCleanWhenStart = CursorUtil.getColumnIndexOrThrow(_cursor, "cleanWhenStart");
      final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
      final int _cursorIndexOfGlobalWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "globalWhite");
      final Tomato _result;
      // Only the first row is read, and a fresh Tomato is filled field by field through its
      // setters.
      if(_cursor.moveToFirst()) {
        _result = new Tomato();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final boolean _tmpShowWhenFinish;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowWhenFinish);
        // Any nonzero stored value counts as true, for example 1 gives true and 0 gives false; the
        // same rule applies to every boolean column below.
        _tmpShowWhenFinish = _tmp != 0;
        _result.setShowWhenFinish(_tmpShowWhenFinish);
        final boolean _tmpAllowBreak;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowBreak);
        _tmpAllowBreak = _tmp_1 != 0;
        _result.setAllowBreak(_tmpAllowBreak);
        final boolean _tmpDeleteNotification;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDeleteNotification);
        _tmpDeleteNotification = _tmp_2 != 0;
        _result.setDeleteNotification(_tmpDeleteNotification);
        final boolean _tmpDeletePhoneAndSms;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeletePhoneAndSms);
        _tmpDeletePhoneAndSms = _tmp_3 != 0;
        _result.setDeletePhoneAndSms(_tmpDeletePhoneAndSms);
        final boolean _tmpCleanWhenStart;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCleanWhenStart);
        _tmpCleanWhenStart = _tmp_4 != 0;
        _result.setCleanWhenStart(_tmpCleanWhenStart);
        final int _tmpTrend;
        _tmpTrend = _cursor.getInt(_cursorIndexOfTrend);
        _result.setTrend(_tmpTrend);
        final boolean _tmpGlobalWhite;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfGlobalWhite);
        _tmpGlobalWhite = _tmp_5 != 0;
        _result.setGlobalWhite(_tmpGlobalWhite);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertWhiteApps(List<WhiteApp> whiteApps) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWhiteApp.insert(whiteApps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSubTimes(int tomatoId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; it must go back through release in finally, which also
    // happens when execute throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubTimes.acquire();
    int _argIndex = 1;
    // Binding happens before the transaction begins; only execute runs inside it.
    _stmt.bindLong(_argIndex, tomatoId);
    __db.beginTransaction();
    try {
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement can be reused by the next call to
      // deleteSubTimes.
      __preparedStmtOfDeleteSubTimes.release(_stmt);
    }
  }

  @Override
  public void updateTomato(Tomato tomato) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTomato.handle(tomato);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertTomato(Tomato tomato) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The id is read inside the transaction, and finally still ends the transaction before the
      // value reaches the caller.
      long _result = __insertionAdapterOfTomato.insertAndReturnId(tomato);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveQuery<List<WhiteApp>> getWhiteAppsLiveData(int tomatoId) {
    final String _sql = "select * From WhiteApp where tomatoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once here; every later run of the Callable reuses this same bound statement, so
    // tomatoId cannot change for the life of the stream.
    _statement.bindLong(_argIndex, tomatoId);
    // false means the query is not wrapped in a transaction; the table array tells Room which
    // table changes trigger a rerun, so a change to any tomatoId's WhiteApps also reruns this
    // query.
    return RxRoom.createFlowable(__db, false, new String[] {"WhiteApp"}, new Callable<List<WhiteApp>>() {
      @Override
      public List<WhiteApp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTomatoId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoId");
          final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
          final int _cursorIndexOfMainActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "mainActivity");
          final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
          final int _cursorIndexOfMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLen");
          final List<WhiteApp> _result = new ArrayList<WhiteApp>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WhiteApp _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpTomatoId;
            _tmpTomatoId = _cursor.getInt(_cursorIndexOfTomatoId);
            final String _tmpPkg;
            _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
            final String _tmpMainActivity;
            _tmpMainActivity = _cursor.getString(_cursorIndexOfMainActivity);
            final boolean _tmpShow;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShow);
            _tmpShow = _tmp != 0;
            final int _tmpMaxLen;
            _tmpMaxLen = _cursor.getInt(_cursorIndexOfMaxLen);
            _item = new WhiteApp(_tmpId,_tmpTomatoId,_tmpPkg,_tmpMainActivity,_tmpShow,_tmpMaxLen);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the statement stays bound for the next one.
          _cursor.close();
        }
      }

      // The pooled statement is released only when the Callable is collected, because every rerun
      // needs it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveQuery<Tomato> getTomatoLiveData(int id) {
    final String _sql = "select * From Tomato where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, false, new String[] {"Tomato"}, new Callable<Tomato>() {
      @Override
      public Tomato call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfShowWhenFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "showWhenFinish");
          final int _cursorIndexOfAllowBreak = CursorUtil.getColumnIndexOrThrow(_cursor, "allowBreak");
          final int _cursorIndexOfDeleteNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteNotification");
          final int _cursorIndexOfDeletePhoneAndSms = CursorUtil.getColumnIndexOrThrow(_cursor, "deletePhoneAndSms");
          final int _cursorIndexOfCleanWhenStart = CursorUtil.getColumnIndexOrThrow(_cursor, "cleanWhenStart");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfGlobalWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "globalWhite");
          final Tomato _result;
          if(_cursor.moveToFirst()) {
            _result = new Tomato();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final boolean _tmpShowWhenFinish;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowWhenFinish);
            _tmpShowWhenFinish = _tmp != 0;
            _result.setShowWhenFinish(_tmpShowWhenFinish);
            final boolean _tmpAllowBreak;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowBreak);
            _tmpAllowBreak = _tmp_1 != 0;
            _result.setAllowBreak(_tmpAllowBreak);
            final boolean _tmpDeleteNotification;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDeleteNotification);
            _tmpDeleteNotification = _tmp_2 != 0;
            _result.setDeleteNotification(_tmpDeleteNotification);
            final boolean _tmpDeletePhoneAndSms;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletePhoneAndSms);
            _tmpDeletePhoneAndSms = _tmp_3 != 0;
            _result.setDeletePhoneAndSms(_tmpDeletePhoneAndSms);
            final boolean _tmpCleanWhenStart;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfCleanWhenStart);
            _tmpCleanWhenStart = _tmp_4 != 0;
            _result.setCleanWhenStart(_tmpCleanWhenStart);
            final int _tmpTrend;
            _tmpTrend = _cursor.getInt(_cursorIndexOfTrend);
            _result.setTrend(_tmpTrend);
            final boolean _tmpGlobalWhite;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfGlobalWhite);
            _tmpGlobalWhite = _tmp_5 != 0;
            _result.setGlobalWhite(_tmpGlobalWhite);
          } else {
            // When the row with this id is gone, the Callable yields null instead of a Tomato.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteWhiteAppsByTomato(int tomatoId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWhiteApps.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tomatoId);
    __db.beginTransaction();
    try {
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWhiteApps.release(_stmt);
    }
  }

  @Override
  public void insertSubTimes(List<SubTime> subTimes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubTime.insert(subTimes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public WhiteApp findWhiteApp(int tomatoId, String pkg, String mainActivity) {
    final String _sql = "select * From WhiteApp where tomatoId = ? and pkg = ? and mainActivity = ?";
    // Three arguments, bound in the order they appear in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tomatoId);
    _argIndex = 2;
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    _argIndex = 3;
    if (mainActivity == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mainActivity);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTomatoId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoId");
      final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
      final int _cursorIndexOfMainActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "mainActivity");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLen");
      final WhiteApp _result;
      // Only the first row is used if several rows share the same three values.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpTomatoId;
        _tmpTomatoId = _cursor.getInt(_cursorIndexOfTomatoId);
        final String _tmpPkg;
        _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
        final String _tmpMainActivity;
        _tmpMainActivity = _cursor.getString(_cursorIndexOfMainActivity);
        final boolean _tmpShow;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShow);
        _tmpShow = _tmp != 0;
        final int _tmpMaxLen;
        _tmpMaxLen = _cursor.getInt(_cursorIndexOfMaxLen);
        _result = new WhiteApp(_tmpId,_tmpTomatoId,_tmpPkg,_tmpMainActivity,_tmpShow,_tmpMaxLen);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveQuery<List<Tomato>> getAllTomatosLiveData() {
    final String _sql = "select * From Tomato order by trend";
    // No arguments; the same pooled query serves every rerun until finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[] {"Tomato"}, new Callable<List<Tomato>>() {
      @Override
      public List<Tomato> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfShowWhenFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "showWhenFinish");
          final int _cursorIndexOfAllowBreak = CursorUtil.getColumnIndexOrThrow(_cursor, "allowBreak");
          final int _cursorIndexOfDeleteNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteNotification");
          final int _cursorIndexOfDeletePhoneAndSms = CursorUtil.getColumnIndexOrThrow(_cursor, "deletePhoneAndSms");
          final int _cursorIndexOfCleanWhenStart = CursorUtil.getColumnIndexOrThrow(_cursor, "cleanWhenStart");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfGlobalWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "globalWhite");
          // An empty table yields an empty list, not null.
          final List<Tomato> _result = new ArrayList<Tomato>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Tomato _item;
            _item = new Tomato();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final boolean _tmpShowWhenFinish;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowWhenFinish);
            _tmpShowWhenFinish = _tmp != 0;
            _item.setShowWhenFinish(_tmpShowWhenFinish);
            final boolean _tmpAllowBreak;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowBreak);
            _tmpAllowBreak = _tmp_1 != 0;
            _item.setAllowBreak(_tmpAllowBreak);
            final boolean _tmpDeleteNotification;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDeleteNotification);
            _tmpDeleteNotification = _tmp_2 != 0;
            _item.setDeleteNotification(_tmpDeleteNotification);
            final boolean _tmpDeletePhoneAndSms;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletePhoneAndSms);
            _tmpDeletePhoneAndSms = _tmp_3 != 0;
            _item.setDeletePhoneAndSms(_tmpDeletePhoneAndSms);
            final boolean _tmpCleanWhenStart;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfCleanWhenStart);
            _tmpCleanWhenStart = _tmp_4 != 0;
            _item.setCleanWhenStart(_tmpCleanWhenStart);
            final int _tmpTrend;
            _tmpTrend = _cursor.getInt(_cursorIndexOfTrend);
            _item.setTrend(_tmpTrend);
            final boolean _tmpGlobalWhite;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfGlobalWhite);
            _tmpGlobalWhite = _tmp_5 != 0;
            _item.setGlobalWhite(_tmpGlobalWhite);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<WhiteApp> getWhiteApps(int tomatoId) {
    final String _sql = "select * From WhiteApp where tomatoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tomatoId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTomatoId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoId");
      final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
      final int _cursorIndexOfMainActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "mainActivity");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLen");
      final List<WhiteApp> _result = new ArrayList<WhiteApp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WhiteApp _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpTomatoId;
        _tmpTomatoId = _cursor.getInt(_cursorIndexOfTomatoId);
        final String _tmpPkg;
        _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
        final String _tmpMainActivity;
        _tmpMainActivity = _cursor.getString(_cursorIndexOfMainActivity);
        final boolean _tmpShow;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShow);
        _tmpShow = _tmp != 0;
        final int _tmpMaxLen;
        _tmpMaxLen = _cursor.getInt(_cursorIndexOfMaxLen);
        _item = new WhiteApp(_tmpId,_tmpTomatoId,_tmpPkg,_tmpMainActivity,_tmpShow,_tmpMaxLen);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countWhiteApps(int tomatoId) {
    final String _sql = "select count(id) From WhiteApp where tomatoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tomatoId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Tomato getLatestTomato() {
    // limit 1 keeps the cursor to one row, so only the top trend is read.
    final String _sql = "select * from Tomato order by trend desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfShowWhenFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "showWhenFinish");
      final int _cursorIndexOfAllowBreak = CursorUtil.getColumnIndexOrThrow(_cursor, "allowBreak");
      final int _cursorIndexOfDeleteNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteNotification");
      final int _cursorIndexOfDeletePhoneAndSms = CursorUtil.getColumnIndexOrThrow(_cursor, "deletePhoneAndSms");
      final int _cursorIndexOfCleanWhenStart = CursorUtil.getColumnIndexOrThrow(_cursor, "cleanWhenStart");
      final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
      final int _cursorIndexOfGlobalWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "globalWhite");
      final Tomato _result;
      if(_cursor.moveToFirst()) {
        _result = new Tomato();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final boolean _tmpShowWhenFinish;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowWhenFinish);
        _tmpShowWhenFinish = _tmp != 0;
        _result.setShowWhenFinish(_tmpShowWhenFinish);
        final boolean _tmpAllowBreak;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowBreak);
        _tmpAllowBreak = _tmp_1 != 0;
        _result.setAllowBreak(_tmpAllowBreak);
        final boolean _tmpDeleteNotification;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDeleteNotification);
        _tmpDeleteNotification = _tmp_2 != 0;
        _result.setDeleteNotification(_tmpDeleteNotification);
        final boolean _tmpDeletePhoneAndSms;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeletePhoneAndSms);
        _tmpDeletePhoneAndSms = _tmp_3 != 0;
        _result.setDeletePhoneAndSms(_tmpDeletePhoneAndSms);
        final boolean _tmpCleanWhenStart;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCleanWhenStart);
        _tmpCleanWhenStart = _tmp_4 != 0;
        _result.setCleanWhenStart(_tmpCleanWhenStart);
        final int _tmpTrend;
        _tmpTrend = _cursor.getInt(_cursorIndexOfTrend);
        _result.setTrend(_tmpTrend);
        final boolean _tmpGlobalWhite;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfGlobalWhite);
        _tmpGlobalWhite = _tmp_5 != 0;
        _result.setGlobalWhite(_tmpGlobalWhite);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteWhiteApp(int tomatoId, String pkg, String mainActivity) {
    __db.assertNotSuspendingTransaction();
    // Acquired before any binding; positions 1 to 3 follow the order of the WHERE clause in the
    // shared statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWhiteAppByKey.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tomatoId);
    _argIndex = 2;
    if (pkg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkg);
    }
    _argIndex = 3;
    if (mainActivity == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mainActivity);
    }
    __db.beginTransaction();
    try {
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released last so the shared statement is free for the next delete even when execute
      // throws.
      __preparedStmtOfDeleteWhiteAppByKey.release(_stmt);
    }
  }
}
