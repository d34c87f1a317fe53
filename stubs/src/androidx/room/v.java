// Stands in for the Room runtime (androidx.room.v, the invalidation tracker), which no registry
// serves under this name. Written from the call in AppDatabase_Impl and the needs of l0.
package androidx.room;

import android.database.Cursor;

import com.ralrotro.silent.lite.SqlDatabase;
import com.ralrotro.silent.lite.SqlStatement;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells observers which of their tables a committed write changed. Temporary triggers on the open
 * connection mark a table in a temporary log on every insert, update or delete; refresh reads and
 * clears the marks.
 */
public class v {
    private final String[] tableNames;

    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    /** The maps name shadow tables and views; this schema has neither, so they are not used. */
    public v(f0 database, Map<String, String> shadowTablesMap, Map<String, Set<String>> viewTables, String... tableNames) {
        this.tableNames = tableNames;
    }

    /** Sets up the log and the triggers on a freshly opened connection. */
    void init(SqlDatabase db) {
        db.execSql("CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
        SqlStatement mark = db.compileStatement("INSERT OR IGNORE INTO room_table_modification_log (table_id) VALUES (?)");
        for (int id = 0; id < tableNames.length; id++) {
            mark.bindLong(1, id);
            mark.execute();
            for (String op : new String[]{"INSERT", "UPDATE", "DELETE"}) {
                db.execSql("CREATE TEMP TRIGGER IF NOT EXISTS `room_table_modification_trigger_" + tableNames[id] + "_" + op
                        + "` AFTER " + op + " ON `" + tableNames[id] + "` BEGIN UPDATE room_table_modification_log"
                        + " SET invalidated = 1 WHERE table_id = " + id + " AND invalidated = 0; END");
            }
        }
    }

    /** Reads and clears the marks, then tells each observer whose tables were marked. */
    void refresh(SqlDatabase db) {
        Set<String> changed = readAndClearMarks(db);
        if (changed.isEmpty()) {
            return;
        }
        for (Observer observer : observers) {
            for (String table : observer.tables) {
                if (changed.contains(table)) {
                    observer.onInvalidated();
                    break;
                }
            }
        }
    }

    private synchronized Set<String> readAndClearMarks(SqlDatabase db) {
        Set<String> changed = new HashSet<>();
        db.beginTransaction();
        try {
            try (Cursor c = db.query("SELECT table_id FROM room_table_modification_log WHERE invalidated = 1")) {
                while (c.moveToNext()) {
                    changed.add(tableNames[c.getInt(0)].toLowerCase(Locale.US));
                }
            }
            if (!changed.isEmpty()) {
                db.execSql("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return changed;
    }

    void addObserver(Observer observer) {
        observers.add(observer);
    }

    void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    abstract static class Observer {
        final Set<String> tables = new HashSet<>();

        Observer(String[] tables) {
            for (String table : tables) {
                this.tables.add(table.toLowerCase(Locale.US));
            }
        }

        abstract void onInvalidated();
    }
}
