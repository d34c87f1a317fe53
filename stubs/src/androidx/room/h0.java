// Stands in for the Room runtime (androidx.room.h0, the open helper callback), which no registry
// serves under this name. Written from the calls in AppDatabase_Impl.
package androidx.room;

import android.database.Cursor;

import com.ralrotro.silent.lite.SqlDatabase;
import com.ralrotro.silent.lite.SqlOpenHelper;
import com.ralrotro.silent.lite.SqlStatement;

/**
 * Drives a delegate through opening: a new file gets its tables (a, then c); a file of another
 * version has its tables dropped and made again (b, then a); every open checks the identity hash
 * in room_master_table, or the schema itself when that table is missing, and then calls d.
 */
public class h0 extends SqlOpenHelper.Callback {
    private final a delegate;

    private final String identityHash;

    private final String legacyHash;

    public h0(d configuration, a delegate, String identityHash, String legacyHash) {
        super(delegate.version);
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    @Override
    public void onCreate(SqlDatabase db) {
        boolean empty;
        try (Cursor c = db.query("SELECT count(*) FROM sqlite_master WHERE name != 'android_metadata'")) {
            empty = !c.moveToFirst() || c.getInt(0) == 0;
        }
        delegate.a(db);
        // A file that had tables before is checked, as its tables were not made here.
        if (!empty) {
            validate(db);
        }
        delegate.c(db);
    }

    @Override
    public void onUpgrade(SqlDatabase db, int oldVersion, int newVersion) {
        delegate.b(db);
        delegate.a(db);
    }

    @Override
    public void onOpen(SqlDatabase db) {
        boolean hasMasterTable;
        try (Cursor c = db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new Object[]{"room_master_table"})) {
            hasMasterTable = c.moveToFirst();
        }
        if (hasMasterTable) {
            String found = null;
            try (Cursor c = db.query("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1")) {
                if (c.moveToFirst()) {
                    found = c.getString(0);
                }
            }
            if (!identityHash.equals(found) && !legacyHash.equals(found)) {
                throw new IllegalStateException("The schema changed without a new version number: expected identity hash "
                        + identityHash + ", found " + found);
            }
        } else {
            validate(db);
            db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            SqlStatement stmt = db.compileStatement("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)");
            stmt.bindString(1, identityHash);
            stmt.execute();
        }
        delegate.d(db);
    }

    private void validate(SqlDatabase db) {
        b result = delegate.g(db);
        if (!result.isValid) {
            throw new IllegalStateException("Database has an invalid schema: " + result.expectedFoundMsg);
        }
    }

    /**
     * What the database does at each step of opening. Version is the schema version.
     */
    public abstract static class a {
        public final int version;

        public a(int version) {
            this.version = version;
        }

        /** Creates all tables. */
        protected abstract void a(SqlDatabase db);

        /** Drops all tables. */
        protected abstract void b(SqlDatabase db);

        /** Called after the tables were first created. */
        protected abstract void c(SqlDatabase db);

        /** Called on every open. */
        protected abstract void d(SqlDatabase db);

        /** Called after a migration. */
        protected abstract void e(SqlDatabase db);

        /** Called before a migration. */
        protected abstract void f(SqlDatabase db);

        /** Compares the tables in the file with the expected ones. */
        protected abstract b g(SqlDatabase db);
    }

    /** The result of a schema check: when not valid, a message with the expected and found schema. */
    public static class b {
        final boolean isValid;
        final String expectedFoundMsg;

        public b(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
