package com.ralrotro.silent.lite.db;

import androidx.room.h0;
import androidx.room.v;

import com.ralrotro.silent.lite.DbQueryUtil;
import com.ralrotro.silent.lite.SqlDatabase;
import com.ralrotro.silent.lite.SqlOpenHelper;
import com.ralrotro.silent.lite.TableSchema;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Database class that lazily builds one DAO of each kind and owns the SQLite schema for the six
 * tables Tomato, SubTime, WhiteApp, Schedule, OffRecord and History.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * All four DAO fields are volatile so the double-checked getters below publish a fully built
   * instance to other threads. Each field is written at most once, under the lock on this object.
   */
  private volatile TomatoDao tomatoDao;

  private volatile ScheduleDao scheduleDao;

  private volatile OffRecordDao offRecordDao;

  private volatile HistoryDao historyDao;

  @Override
  public HistoryDao historyDao() {
    // The fast path reads the volatile field without locking. The second null check inside the
    // lock stops two threads racing here from each building their own DAO.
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
  public ScheduleDao subTimeDao() {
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
  protected v g() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Names the same six tables as the DELETE, CREATE and DROP statements below. A table added to
    // one of these lists needs adding to the others as well.
    return new v(this, _shadowTablesMap, _viewTables, "Tomato","SubTime","WhiteApp","Schedule","OffRecord","History");
  }

  /**
   * Empties every row of all six tables but keeps the tables themselves.
   */
  @Override
  public void d() {
    super.a();
    final SqlDatabase _db = super.m().getWritableDatabase();
    try {
      super.c();
      // No table declares foreign keys, so the order of these DELETEs does not matter.
      _db.execSql("DELETE FROM `Tomato`");
      _db.execSql("DELETE FROM `SubTime`");
      _db.execSql("DELETE FROM `WhiteApp`");
      _db.execSql("DELETE FROM `Schedule`");
      _db.execSql("DELETE FROM `OffRecord`");
      _db.execSql("DELETE FROM `History`");
      super.A();
    } finally {
      super.i();
      // Sits in finally, so the checkpoint runs even when a DELETE throws. The returned cursor is
      // closed at once so it is not left open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside an open transaction, so it is skipped while one is still
      // active.
      if (!_db.inTransaction()) {
        _db.execSql("VACUUM");
      }
    }
  }

  @Override
  protected SqlOpenHelper h(androidx.room.d configuration) {
    // Open callback. Every table statement it runs must stay in step with the schema descriptions
    // checked in g further down.
    final h0 _openCallback = new h0(configuration, new h0.a(8) {
      @Override
      public void a(SqlDatabase _db) {
        // IF NOT EXISTS lets these statements run again against a database whose tables already
        // exist without failing.
        _db.execSql("CREATE TABLE IF NOT EXISTS `Tomato` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `showWhenFinish` INTEGER NOT NULL, `allowBreak` INTEGER NOT NULL, `deleteNotification` INTEGER NOT NULL, `deletePhoneAndSms` INTEGER NOT NULL, `cleanWhenStart` INTEGER NOT NULL, `trend` INTEGER NOT NULL, `globalWhite` INTEGER NOT NULL)");
        _db.execSql("CREATE TABLE IF NOT EXISTS `SubTime` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tomatoId` INTEGER NOT NULL, `time` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        _db.execSql("CREATE TABLE IF NOT EXISTS `WhiteApp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tomatoId` INTEGER NOT NULL, `pkg` TEXT NOT NULL, `mainActivity` TEXT NOT NULL, `show` INTEGER NOT NULL, `maxLen` INTEGER NOT NULL)");
        _db.execSql("CREATE TABLE IF NOT EXISTS `Schedule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tomatoId` INTEGER NOT NULL, `startHour` INTEGER NOT NULL, `startMinute` INTEGER NOT NULL, `validate` INTEGER NOT NULL, `sunday` INTEGER NOT NULL, `monday` INTEGER NOT NULL, `tuesday` INTEGER NOT NULL, `wednesday` INTEGER NOT NULL, `thursday` INTEGER NOT NULL, `friday` INTEGER NOT NULL, `saturday` INTEGER NOT NULL, `trend` INTEGER NOT NULL, `useTomato` INTEGER NOT NULL, `endHour` INTEGER NOT NULL, `endMinute` INTEGER NOT NULL)");
        _db.execSql("CREATE TABLE IF NOT EXISTS `OffRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` TEXT NOT NULL, `length` INTEGER NOT NULL)");
        _db.execSql("CREATE TABLE IF NOT EXISTS `History` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `timeLen` INTEGER NOT NULL, `now` INTEGER NOT NULL, `trend` INTEGER NOT NULL)");
        _db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps this table at a single row. The hash is the
        // same literal passed as the first string argument to h0 below.
        _db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4f17b4945dbec6c8b100f7ae1fedc76b')");
      }

      @Override
      public void b(SqlDatabase _db) {
        // IF EXISTS keeps this from failing when a table is already missing.
        _db.execSql("DROP TABLE IF EXISTS `Tomato`");
        _db.execSql("DROP TABLE IF EXISTS `SubTime`");
        _db.execSql("DROP TABLE IF EXISTS `WhiteApp`");
        _db.execSql("DROP TABLE IF EXISTS `Schedule`");
        _db.execSql("DROP TABLE IF EXISTS `OffRecord`");
        _db.execSql("DROP TABLE IF EXISTS `History`");
        if (AppDatabase_Impl.this.h != null) {
          // The size is read once, so entries added to h during the loop are not visited.
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(SqlDatabase _db) {
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(SqlDatabase _db) {
        // Field a is assigned before s and the listeners run, so they all see this database.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.s(_db);
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(SqlDatabase _db) {
      }

      @Override
      public void f(SqlDatabase _db) {
        DbQueryUtil.prepareSchema(_db);
      }

      // Checks the tables on disk against the expected schema built here. Every table created
      // above needs a matching block.
      @Override
      protected h0.b g(SqlDatabase _db) {
        final HashMap<String, TableSchema.Column> _columnsTomato = new HashMap<String, TableSchema.Column>(9);
        // The fourth argument is 1 only for id, the column declared PRIMARY KEY in the CREATE
        // statement, and 0 for every other column. The third argument, true, matches NOT NULL.
        _columnsTomato.put("id", new TableSchema.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTomato.put("title", new TableSchema.Column("title", "TEXT", true, 0, null, 1));
        _columnsTomato.put("showWhenFinish", new TableSchema.Column("showWhenFinish", "INTEGER", true, 0, null, 1));
        _columnsTomato.put("allowBreak", new TableSchema.Column("allowBreak", "INTEGER", true, 0, null, 1));
        _columnsTomato.put("deleteNotification", new TableSchema.Column("deleteNotification", "INTEGER", true, 0, null, 1));
        _columnsTomato.put("deletePhoneAndSms", new TableSchema.Column("deletePhoneAndSms", "INTEGER", true, 0, null, 1));
        _columnsTomato.put("cleanWhenStart", new TableSchema.Column("cleanWhenStart", "INTEGER", true, 0, null, 1));
        _columnsTomato.put("trend", new TableSchema.Column("trend", "INTEGER", true, 0, null, 1));
        _columnsTomato.put("globalWhite", new TableSchema.Column("globalWhite", "INTEGER", true, 0, null, 1));
        final HashSet<TableSchema.ForeignKey> _foreignKeysTomato = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesTomato = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoTomato = new TableSchema("Tomato", _columnsTomato, _foreignKeysTomato, _indicesTomato);
        final TableSchema _existingTomato = TableSchema.read(_db, "Tomato");
        // Returns on the first mismatch, so the tables after it are not checked. The message holds
        // both the expected and the found schema for diagnosis.
        if (!_infoTomato.equals(_existingTomato)) {
          return new h0.b(false, "Tomato(com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato).\n"
                  + " Expected:\n" + _infoTomato + "\n"
                  + " Found:\n" + _existingTomato);
        }
        final HashMap<String, TableSchema.Column> _columnsSubTime = new HashMap<String, TableSchema.Column>(4);
        _columnsSubTime.put("id", new TableSchema.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSubTime.put("tomatoId", new TableSchema.Column("tomatoId", "INTEGER", true, 0, null, 1));
        _columnsSubTime.put("time", new TableSchema.Column("time", "INTEGER", true, 0, null, 1));
        _columnsSubTime.put("type", new TableSchema.Column("type", "INTEGER", true, 0, null, 1));
        final HashSet<TableSchema.ForeignKey> _foreignKeysSubTime = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesSubTime = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoSubTime = new TableSchema("SubTime", _columnsSubTime, _foreignKeysSubTime, _indicesSubTime);
        final TableSchema _existingSubTime = TableSchema.read(_db, "SubTime");
        if (!_infoSubTime.equals(_existingSubTime)) {
          return new h0.b(false, "SubTime(com.ralrotro.silent.lite.mvvm.lock.tomato.SubTime).\n"
                  + " Expected:\n" + _infoSubTime + "\n"
                  + " Found:\n" + _existingSubTime);
        }
        final HashMap<String, TableSchema.Column> _columnsWhiteApp = new HashMap<String, TableSchema.Column>(6);
        _columnsWhiteApp.put("id", new TableSchema.Column("id", "INTEGER", true, 1, null, 1));
        _columnsWhiteApp.put("tomatoId", new TableSchema.Column("tomatoId", "INTEGER", true, 0, null, 1));
        _columnsWhiteApp.put("pkg", new TableSchema.Column("pkg", "TEXT", true, 0, null, 1));
        _columnsWhiteApp.put("mainActivity", new TableSchema.Column("mainActivity", "TEXT", true, 0, null, 1));
        _columnsWhiteApp.put("show", new TableSchema.Column("show", "INTEGER", true, 0, null, 1));
        _columnsWhiteApp.put("maxLen", new TableSchema.Column("maxLen", "INTEGER", true, 0, null, 1));
        final HashSet<TableSchema.ForeignKey> _foreignKeysWhiteApp = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesWhiteApp = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoWhiteApp = new TableSchema("WhiteApp", _columnsWhiteApp, _foreignKeysWhiteApp, _indicesWhiteApp);
        final TableSchema _existingWhiteApp = TableSchema.read(_db, "WhiteApp");
        if (!_infoWhiteApp.equals(_existingWhiteApp)) {
          return new h0.b(false, "WhiteApp(com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp).\n"
                  + " Expected:\n" + _infoWhiteApp + "\n"
                  + " Found:\n" + _existingWhiteApp);
        }
        // The capacity of 16 equals the column count, as in the other maps (9, 4, 6, 3, 5). A
        // column added to the CREATE statement above must be added here too, or the comparison
        // fails.
        final HashMap<String, TableSchema.Column> _columnsSchedule = new HashMap<String, TableSchema.Column>(16);
        _columnsSchedule.put("id", new TableSchema.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSchedule.put("tomatoId", new TableSchema.Column("tomatoId", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("startHour", new TableSchema.Column("startHour", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("startMinute", new TableSchema.Column("startMinute", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("validate", new TableSchema.Column("validate", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("sunday", new TableSchema.Column("sunday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("monday", new TableSchema.Column("monday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("tuesday", new TableSchema.Column("tuesday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("wednesday", new TableSchema.Column("wednesday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("thursday", new TableSchema.Column("thursday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("friday", new TableSchema.Column("friday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("saturday", new TableSchema.Column("saturday", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("trend", new TableSchema.Column("trend", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("useTomato", new TableSchema.Column("useTomato", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("endHour", new TableSchema.Column("endHour", "INTEGER", true, 0, null, 1));
        _columnsSchedule.put("endMinute", new TableSchema.Column("endMinute", "INTEGER", true, 0, null, 1));
        final HashSet<TableSchema.ForeignKey> _foreignKeysSchedule = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesSchedule = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoSchedule = new TableSchema("Schedule", _columnsSchedule, _foreignKeysSchedule, _indicesSchedule);
        final TableSchema _existingSchedule = TableSchema.read(_db, "Schedule");
        if (!_infoSchedule.equals(_existingSchedule)) {
          return new h0.b(false, "Schedule(com.ralrotro.silent.lite.mvvm.lock.schedule.Schedule).\n"
                  + " Expected:\n" + _infoSchedule + "\n"
                  + " Found:\n" + _existingSchedule);
        }
        final HashMap<String, TableSchema.Column> _columnsOffRecord = new HashMap<String, TableSchema.Column>(3);
        _columnsOffRecord.put("id", new TableSchema.Column("id", "INTEGER", true, 1, null, 1));
        _columnsOffRecord.put("startTime", new TableSchema.Column("startTime", "TEXT", true, 0, null, 1));
        _columnsOffRecord.put("length", new TableSchema.Column("length", "INTEGER", true, 0, null, 1));
        final HashSet<TableSchema.ForeignKey> _foreignKeysOffRecord = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesOffRecord = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoOffRecord = new TableSchema("OffRecord", _columnsOffRecord, _foreignKeysOffRecord, _indicesOffRecord);
        final TableSchema _existingOffRecord = TableSchema.read(_db, "OffRecord");
        if (!_infoOffRecord.equals(_existingOffRecord)) {
          return new h0.b(false, "OffRecord(com.ralrotro.silent.lite.net.pojo.OffRecord).\n"
                  + " Expected:\n" + _infoOffRecord + "\n"
                  + " Found:\n" + _existingOffRecord);
        }
        final HashMap<String, TableSchema.Column> _columnsHistory = new HashMap<String, TableSchema.Column>(5);
        _columnsHistory.put("id", new TableSchema.Column("id", "INTEGER", true, 1, null, 1));
        _columnsHistory.put("title", new TableSchema.Column("title", "TEXT", true, 0, null, 1));
        _columnsHistory.put("timeLen", new TableSchema.Column("timeLen", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("now", new TableSchema.Column("now", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("trend", new TableSchema.Column("trend", "INTEGER", true, 0, null, 1));
        final HashSet<TableSchema.ForeignKey> _foreignKeysHistory = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesHistory = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoHistory = new TableSchema("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableSchema _existingHistory = TableSchema.read(_db, "History");
        if (!_infoHistory.equals(_existingHistory)) {
          return new h0.b(false, "History(com.ralrotro.silent.lite.mvvm.lock.fast.History).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        // Reached only when all six tables matched.
        return new h0.b(true, null);
      }
    }, "4f17b4945dbec6c8b100f7ae1fedc76b", "485799e11568e226dbf359e9e916dac4");
    // Builds the helper from the configuration, wiring in the callback above.
    final SqlOpenHelper.Configuration _sqliteConfig = SqlOpenHelper.Configuration.builder(configuration.b)
        .name(configuration.c)
        .callback(_openCallback)
        .build();
    final SqlOpenHelper _helper = configuration.a.create(_sqliteConfig);
    return _helper;
  }
}
