/*
 * Implements the app's Room database. It creates each of the four DAOs on first request, registers
 * the six tables with the invalidation tracker, and builds the open helper that creates, drops,
 * checks and opens the schema. When the file is opened, RoomOpenHelper drives the delegate below:
 * createAllTables runs for a new file, onValidateSchema compares every table with its expected
 * shape, and onOpen stores the connection and starts change tracking. The six table names are
 * repeated in the tracker, clearAllTables, createAllTables, dropAllTables and onValidateSchema, so
 * any table change must be made in all five places.
 */
package com.ralrotro.silent.lite.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * The DAO fields are volatile so the unlocked first read in each accessor sees an instance that
   * another thread has fully built and published under the lock.
   */
  private volatile TomatoDao tomatoDao;

  private volatile ScheduleDao scheduleDao;

  private volatile OffRecordDao offRecordDao;

  private volatile HistoryDao historyDao;

  @Override
  public HistoryDao historyDao() {
    // Double-checked locking: once the field is set, callers return without locking. The second
    // null check inside synchronized(this) stops two threads that both saw null from each building
    // a HistoryDaoImpl.
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        if(historyDao == null) {
          historyDao = new HistoryDaoImpl(this);
        }
        return historyDao;
      }
    }
  }

  @Override
  public OffRecordDao offRecordDao() {
    // This follows the same pattern as historyDao. All four accessors lock on this database
    // object, so a first call that is building one DAO briefly blocks the first calls to the
    // others.
    if (offRecordDao != null) {
      return offRecordDao;
    } else {
      synchronized(this) {
        if(offRecordDao == null) {
          offRecordDao = new OffRecordDaoImpl(this);
        }
        return offRecordDao;
      }
    }
  }

  @Override
  public ScheduleDao scheduleDao() {
    if (scheduleDao != null) {
      return scheduleDao;
    } else {
      synchronized(this) {
        if(scheduleDao == null) {
          scheduleDao = new ScheduleDaoImpl(this);
        }
        return scheduleDao;
      }
    }
  }

  @Override
  public TomatoDao tomatoDao() {
    if (tomatoDao != null) {
      return tomatoDao;
    } else {
      synchronized(this) {
        if(tomatoDao == null) {
          tomatoDao = new TomatoDaoImpl(this);
        }
        return tomatoDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table shadows another and no views are tracked, so the
    // tracker watches only the six table names passed below.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only changes to these named tables reach observers. A table left out of this list would
    // change without notifying anyone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Tomato","SubTime","WhiteApp","Schedule","OffRecord","History");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the deletes, checkpoint and VACUUM below all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six DELETEs share one transaction. If any of them throws, setTransactionSuccessful is
      // never reached and endTransaction rolls back every table, not just the one that failed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Tomato`");
      _db.execSQL("DELETE FROM `SubTime`");
      _db.execSQL("DELETE FROM `WhiteApp`");
      _db.execSQL("DELETE FROM `Schedule`");
      _db.execSQL("DELETE FROM `OffRecord`");
      _db.execSQL("DELETE FROM `History`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint sits in the finally block, so it runs even after a failed delete. FULL
      // copies the write-ahead log into the main file before VACUUM rebuilds that file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. If the caller had its own outer transaction
      // open, it is still open after endTransaction, and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Wraps the schema delegate in a RoomOpenHelper, which serves as the SQLite open callback. It
   * then asks the factory from the configuration for the actual helper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Open callback. Every table statement it runs must stay in step with the schema descriptions
    // checked in onValidateSchema further down.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL and every id is an AUTOINCREMENT primary key. IF NOT EXISTS
        // makes rerunning this on a file that already has the table a no-op.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Tomato` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `showWhenFinish` INTEGER NOT NULL, `allowBreak` INTEGER NOT NULL, `deleteNotification` INTEGER NOT NULL, `deletePhoneAndSms` INTEGER NOT NULL, `cleanWhenStart` INTEGER NOT NULL, `trend` INTEGER NOT NULL, `globalWhite` INTEGER NOT NULL)");
        // tomatoId refers to a Tomato row by value only. No FOREIGN KEY is declared, which is why
        // the expected foreign-key sets in onValidateSchema are empty, and deleting a Tomato does
        // not touch its SubTime rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SubTime` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tomatoId` INTEGER NOT NULL, `time` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WhiteApp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tomatoId` INTEGER NOT NULL, `pkg` TEXT NOT NULL, `mainActivity` TEXT NOT NULL, `show` INTEGER NOT NULL, `maxLen` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Schedule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tomatoId` INTEGER NOT NULL, `startHour` INTEGER NOT NULL, `startMinute` INTEGER NOT NULL, `validate` INTEGER NOT NULL, `sunday` INTEGER NOT NULL, `monday` INTEGER NOT NULL, `tuesday` INTEGER NOT NULL, `wednesday` INTEGER NOT NULL, `thursday` INTEGER NOT NULL, `friday` INTEGER NOT NULL, `saturday` INTEGER NOT NULL, `trend` INTEGER NOT NULL, `useTomato` INTEGER NOT NULL, `endHour` INTEGER NOT NULL, `endMinute` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OffRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` TEXT NOT NULL, `length` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `timeLen` INTEGER NOT NULL, `now` INTEGER NOT NULL, `trend` INTEGER NOT NULL)");
        // room_master_table stores the identity hash that Room compares on each open to tell
        // whether the file's schema belongs to this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps this table at a single row. The hash is the
        // same literal passed as the first string argument to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4f17b4945dbec6c8b100f7ae1fedc76b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the six entity tables. room_master_table survives, and createAllTables, which
        // RoomOpenHelper runs next when rebuilding, overwrites its single row.
        _db.execSQL("DROP TABLE IF EXISTS `Tomato`");
        _db.execSQL("DROP TABLE IF EXISTS `SubTime`");
        _db.execSQL("DROP TABLE IF EXISTS `WhiteApp`");
        _db.execSQL("DROP TABLE IF EXISTS `Schedule`");
        _db.execSQL("DROP TABLE IF EXISTS `OffRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `History`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          // The size is read once, so entries added to mCallbacks during the loop are not visited.
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            // Listeners are notified after every table is gone, so any data they need must be
            // saved before the drop.
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables has built a new file. It only notifies registered callbacks
        // and sets nothing up itself.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker and the listeners run, so they all see it.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS sync triggers before migration statements run, so those statements do not
        // fire them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Tables are checked in creation order, and the method returns at the first mismatch, so
        // one failure report names exactly one table. TableInfo.read loads the live table's
        // columns, foreign keys and indices, and equals compares them with the description built
        // here.
        final HashMap<String, TableInfo.Column> _columnsTomato = new HashMap<String, TableInfo.Column>(9);
        // The arguments are column name, type affinity, not-null flag, primary-key position (1
        // only for id, 0 for every other column) and no default value.
        _columnsTomato.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTomato.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsTomato.put("showWhenFinish", new TableInfo.Column("showWhenFinish", "INTEGER", true, 0, null, 1));
        _columnsTomato.put("allowBreak", new TableInfo.Column("allowBreak", "INTEGER", true, 0, null, 1));
        _columnsTomato.put("deleteNotification", new TableInfo.Column("deleteNotification", "INTEGER", true, 0, null, 1));
        _columnsTomato.put("deletePhoneAndSms", new TableInfo.Column("deletePhoneAndSms", "INTEGER", true, 0, null, 1));
        _columnsTomato.put("cleanWhenStart", new TableInfo.Column("cleanWhenStart", "INTEGER", true, 0, null, 1));
        _columnsTomato.put("trend", new TableInfo.Column("trend", "INTEGER", true, 0, null, 1));
        _columnsTomato.put("globalWhite", new TableInfo.Column("globalWhite", "INTEGER", true, 0, null, 1));
        // Empty foreign-key and index sets mean the live table must have none either. An index
        // added to the SQL alone would make this check fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTomato = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTomato = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTomato = new TableInfo("Tomato", _columnsTomato, _foreignKeysTomato, _indicesTomato);
        final TableInfo _existingTomato = TableInfo.read(_db, "Tomato");
        if (!_infoTomato.equals(_existingTomato)) {
          // The message prints both descriptions so the mismatching column can be read from the
          // log. The name in parentheses is the entity class mapped to the table.
          return new RoomOpenHelper.ValidationResult(false, "Tomato(com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato).\n"
                  + " Expected:\n" + _infoTomato + "\n"
                  + " Found:\n" + _existingTomato);
        }
        final HashMap<String, TableInfo.Column> _columnsSubTime = new HashMap<String, TableInfo.Column>(4);
        _columnsSubTime.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSubTime.put("tomatoId", new TableInfo.Column("tomatoId", "INTEGER", true, 0, null, 1));
        _columnsSubTime.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsSubTime.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubTime = new TableInfo("SubTime", _columnsSubTime, _foreignKeysSubTime, _indicesSubTime);
        final TableInfo _existingSubTime = TableInfo.read(_db, "SubTime");
        if (!_infoSubTime.equals(_existingSubTime)) {
          return new RoomOpenHelper.ValidationResult(false, "SubTime(com.ralrotro.silent.lite.mvvm.lock.tomato.SubTime).\n"
                  + " Expected:\n" + _infoSubTime + "\n"
                  + " Found:\n" + _existingSubTime);
        }
        final HashMap<String, TableInfo.Column> _columnsWhiteApp = new HashMap<String, TableInfo.Column>(6);
        _columnsWhiteApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsWhiteApp.put("tomatoId", new TableInfo.Column("tomatoId", "INTEGER", true, 0, null, 1));
        _columnsWhiteApp.put("pkg", new TableInfo.Column("pkg", "TEXT", true, 0, null, 1));
        _columnsWhiteApp.put("mainActivity", new TableInfo.Column("mainActivity", "TEXT", true, 0, null, 1));
        _columnsWhiteApp.put("show", new TableInfo.Column("show", "INTEGER", true, 0, null, 1));
        _columnsWhiteApp.put("maxLen", new TableInfo.Column("maxLen", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWhiteApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWhiteApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWhiteApp = new TableInfo("WhiteApp", _columnsWhiteApp, _foreignKeysWhiteApp, _indicesWhiteApp);
        final TableInfo _existingWhiteApp = TableInfo.read(_db, "WhiteApp");
        if (!_infoWhiteApp.equals(_existingWhiteApp)) {
          return new RoomOpenHelper.ValidationResult(false, "WhiteApp(com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp).\n"
                  + " Expected:\n" + _infoWhiteApp + "\n"
                  + " Found:\n" + _existingWhiteApp);
        }
        // Schedule has sixteen columns. Its map is sized to that count, like the other column
        // maps.
        final HashMap<String, TableInfo.Column> _columnsSchedule = new HashMap<String, TableInfo.Column>(16);
        _columnsSchedule.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSchedule.put("tomatoId", new TableInfo.Column("tomatoId", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("startHour", new TableInfo.Column("startHour", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("startMinute", new TableInfo.Column("startMinute", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("validate", new TableInfo.Column("validate", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("sunday", new TableInfo.Column("sunday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("monday", new TableInfo.Column("monday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("tuesday", new TableInfo.Column("tuesday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("wednesday", new TableInfo.Column("wednesday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("thursday", new TableInfo.Column("thursday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("friday", new TableInfo.Column("friday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("saturday", new TableInfo.Column("saturday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("trend", new TableInfo.Column("trend", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("useTomato", new TableInfo.Column("useTomato", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("endHour", new TableInfo.Column("endHour", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("endMinute", new TableInfo.Column("endMinute", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchedule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchedule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSchedule = new TableInfo("Schedule", _columnsSchedule, _foreignKeysSchedule, _indicesSchedule);
        final TableInfo _existingSchedule = TableInfo.read(_db, "Schedule");
        if (!_infoSchedule.equals(_existingSchedule)) {
          return new RoomOpenHelper.ValidationResult(false, "Schedule(com.ralrotro.silent.lite.mvvm.lock.schedule.Schedule).\n"
                  + " Expected:\n" + _infoSchedule + "\n"
                  + " Found:\n" + _existingSchedule);
        }
        // In OffRecord, startTime is TEXT, while the other time-like columns in this schema, such
        // as History.now and SubTime.time, are INTEGER.
        final HashMap<String, TableInfo.Column> _columnsOffRecord = new HashMap<String, TableInfo.Column>(3);
        _columnsOffRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsOffRecord.put("startTime", new TableInfo.Column("startTime", "TEXT", true, 0, null, 1));
        _columnsOffRecord.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOffRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOffRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOffRecord = new TableInfo("OffRecord", _columnsOffRecord, _foreignKeysOffRecord, _indicesOffRecord);
        final TableInfo _existingOffRecord = TableInfo.read(_db, "OffRecord");
        if (!_infoOffRecord.equals(_existingOffRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "OffRecord(com.ralrotro.silent.lite.net.pojo.OffRecord).\n"
                  + " Expected:\n" + _infoOffRecord + "\n"
                  + " Found:\n" + _existingOffRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(5);
        _columnsHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsHistory.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsHistory.put("timeLen", new TableInfo.Column("timeLen", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("now", new TableInfo.Column("now", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("trend", new TableInfo.Column("trend", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "History");
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "History(com.ralrotro.silent.lite.mvvm.lock.fast.History).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        // Reached only when all six tables matched, so no error message is needed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4f17b4945dbec6c8b100f7ae1fedc76b", "485799e11568e226dbf359e9e916dac4");
    // Ties the RoomOpenHelper callback to the context and database name from the configuration, so
    // creating, migrating, validating and opening that file all go through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the caller chooses which SQLite implementation
    // opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
