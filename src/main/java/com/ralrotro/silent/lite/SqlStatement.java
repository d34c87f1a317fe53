package com.ralrotro.silent.lite;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled statement that can be bound and run again. Bindings stay until they are bound anew.
 */
public final class SqlStatement {
    private final SQLiteStatement delegate;

    SqlStatement(SQLiteStatement delegate) {
        this.delegate = delegate;
    }

    public void bindLong(int index, long value) {
        delegate.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        delegate.bindString(index, value);
    }

    public void bindNull(int index) {
        delegate.bindNull(index);
    }

    public void execute() {
        delegate.execute();
    }

    /**
     * Returns the row id of the inserted row, or -1 when no row was inserted.
     */
    public long executeInsert() {
        return delegate.executeInsert();
    }

    /**
     * Returns the number of rows changed.
     */
    public int executeUpdateDelete() {
        return delegate.executeUpdateDelete();
    }
}
