package com.ralrotro.silent.lite;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.f0;
import androidx.room.i0;

import java.util.ArrayList;
import java.util.List;

public final class DbQueryUtil {
    private DbQueryUtil() {
    }

    /**
     * Runs the query with its bound arguments on db. The cursor is returned as SQLite gives it,
     * never copied, whatever maybeCopy says, and signal is not used: every caller passes null.
     */
    public static Cursor query(f0 db, i0 query, boolean maybeCopy, CancellationSignal signal) {
        return db.query(query);
    }

    /**
     * Drops the triggers that keep full-text tables in step with their content tables, before a
     * schema change. A schema without full-text tables has none.
     */
    public static void prepareSchema(SqlDatabase db) {
        List<String> triggers = new ArrayList<>();
        try (Cursor c = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger' AND name LIKE ?",
                new Object[]{"room_fts_content_sync_%"})) {
            while (c.moveToNext()) {
                triggers.add(c.getString(0));
            }
        }
        for (String trigger : triggers) {
            db.execSql("DROP TRIGGER IF EXISTS `" + trigger + "`");
        }
    }
}
