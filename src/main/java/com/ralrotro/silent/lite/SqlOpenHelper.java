package com.ralrotro.silent.lite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database file with android.database.sqlite's SQLiteOpenHelper and hands each step of
 * the opening to a Callback. A version change in either direction goes to Callback.onUpgrade.
 */
public final class SqlOpenHelper {
    private final SQLiteOpenHelper delegate;

    private SqlDatabase database;

    public SqlOpenHelper(Configuration configuration) {
        final Callback callback = configuration.callback;
        delegate = new SQLiteOpenHelper(configuration.context, configuration.name, null, callback.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(wrap(db));
            }
        };
    }

    /**
     * Opens the file on first use, running the callback's create, upgrade and open steps.
     */
    public SqlDatabase getWritableDatabase() {
        return wrap(delegate.getWritableDatabase());
    }

    private synchronized SqlDatabase wrap(SQLiteDatabase db) {
        if (database == null || database.delegate != db) {
            database = new SqlDatabase(db);
        }
        return database;
    }

    public interface Factory {
        SqlOpenHelper create(Configuration configuration);
    }

    /**
     * The steps of opening a database of the given version.
     */
    public abstract static class Callback {
        public final int version;

        protected Callback(int version) {
            this.version = version;
        }

        public abstract void onCreate(SqlDatabase db);

        public abstract void onUpgrade(SqlDatabase db, int oldVersion, int newVersion);

        public abstract void onOpen(SqlDatabase db);
    }

    public static final class Configuration {
        final Context context;
        final String name;
        final Callback callback;

        private Configuration(Context context, String name, Callback callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static final class Builder {
            private final Context context;
            private String name;
            private Callback callback;

            private Builder(Context context) {
                this.context = context;
            }

            /**
             * A null name keeps the database in memory.
             */
            public Builder name(String name) {
                this.name = name;
                return this;
            }

            public Builder callback(Callback callback) {
                this.callback = callback;
                return this;
            }

            public Configuration build() {
                return new Configuration(context, name, callback);
            }
        }
    }
}
