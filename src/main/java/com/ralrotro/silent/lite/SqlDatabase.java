package com.ralrotro.silent.lite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * An open SQLite database, over android.database.sqlite. Transactions nest as the framework's do:
 * only the outermost end commits, and only when every level was marked successful.
 */
public final class SqlDatabase {
    private static final String[] NO_ARGS = new String[0];

    final SQLiteDatabase delegate;

    SqlDatabase(SQLiteDatabase delegate) {
        this.delegate = delegate;
    }

    public void execSql(String sql) {
        delegate.execSQL(sql);
    }

    public Cursor query(String sql) {
        return query(sql, NO_ARGS);
    }

    /**
     * Runs sql with args bound by position: a Long (or other Number) as an integer, a String as
     * text and null as NULL, so values keep their SQL type.
     */
    public Cursor query(String sql, Object[] args) {
        return delegate.rawQueryWithFactory((db, driver, editTable, query) -> {
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (arg == null) {
                    query.bindNull(i + 1);
                } else if (arg instanceof Number) {
                    query.bindLong(i + 1, ((Number) arg).longValue());
                } else {
                    query.bindString(i + 1, arg.toString());
                }
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, NO_ARGS, null);
    }

    public SqlStatement compileStatement(String sql) {
        return new SqlStatement(delegate.compileStatement(sql));
    }

    public boolean inTransaction() {
        return delegate.inTransaction();
    }

    public void beginTransaction() {
        delegate.beginTransaction();
    }

    public void setTransactionSuccessful() {
        delegate.setTransactionSuccessful();
    }

    public void endTransaction() {
        delegate.endTransaction();
    }
}
