// Stands in for the Room runtime (androidx.room.f0, the database base class), which no registry
// serves under this name. Written from the calls in AppDatabase_Impl and the DAO implementations.
package androidx.room;

import android.database.Cursor;
import android.os.Looper;

import com.ralrotro.silent.lite.SqlDatabase;
import com.ralrotro.silent.lite.SqlOpenHelper;
import com.ralrotro.silent.lite.SqlStatement;

import java.util.List;

/**
 * Base of a database: owns the open helper and the invalidation tracker, and runs transactions.
 * A committed write transaction makes the tracker tell its observers which tables changed.
 */
public abstract class f0 {
    /** The open database, set when it is opened. */
    protected volatile SqlDatabase a;

    /** Callbacks told of create (a), destructive migration (b) and open (c); null when none. */
    protected List<Callback> h;

    private SqlOpenHelper openHelper;

    private v tracker;

    private boolean allowMainThreadQueries;

    /**
     * Builds the tracker and the open helper from the configuration. The file opens on first use.
     */
    public void init(d configuration) {
        allowMainThreadQueries = configuration.allowMainThreadQueries;
        tracker = g();
        openHelper = h(configuration);
    }

    protected abstract v g();

    protected abstract SqlOpenHelper h(d configuration);

    /** Empties every table. */
    public abstract void d();

    public SqlOpenHelper m() {
        return openHelper;
    }

    v tracker() {
        return tracker;
    }

    /** Called once the database is open: sets up the tracker on it. */
    protected void s(SqlDatabase db) {
        tracker.init(db);
    }

    /** Throws when called on the main thread, unless the configuration allows that. */
    public void a() {
        if (!allowMainThreadQueries && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    /** Nothing to check: no transaction here is suspended across threads. */
    public void b() {
    }

    /** Begins a transaction; transactions nest. */
    public void c() {
        a();
        openHelper.getWritableDatabase().beginTransaction();
    }

    /** Marks the innermost transaction successful. */
    public void A() {
        openHelper.getWritableDatabase().setTransactionSuccessful();
    }

    /** Ends the innermost transaction; after the outermost one the tracker is refreshed. */
    public void i() {
        SqlDatabase db = openHelper.getWritableDatabase();
        db.endTransaction();
        if (!db.inTransaction()) {
            tracker.refresh(db);
        }
    }

    public Cursor query(i0 query) {
        a();
        return openHelper.getWritableDatabase().query(query.sql, query.args);
    }

    SqlStatement compileStatement(String sql) {
        a();
        return openHelper.getWritableDatabase().compileStatement(sql);
    }

    /** Told of database events; see the field h. */
    public abstract static class Callback {
        public void a(SqlDatabase db) {
        }

        public void b(SqlDatabase db) {
        }

        public void c(SqlDatabase db) {
        }
    }
}
