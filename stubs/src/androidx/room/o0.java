// Stands in for the Room runtime (androidx.room.o0, a shared statement), which no registry serves
// under this name. Written from the calls in the DAO implementations.
package androidx.room;

import com.ralrotro.silent.lite.SqlStatement;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A statement compiled once and lent out again. While it is lent out, another caller gets a
 * fresh statement of its own.
 */
public abstract class o0 {
    private final f0 database;

    private final AtomicBoolean lent = new AtomicBoolean(false);

    private volatile SqlStatement statement;

    public o0(f0 database) {
        this.database = database;
    }

    /** The SQL of the statement. */
    protected abstract String d();

    public SqlStatement a() {
        if (!lent.compareAndSet(false, true)) {
            return database.compileStatement(d());
        }
        if (statement == null) {
            statement = database.compileStatement(d());
        }
        return statement;
    }

    public void f(SqlStatement stmt) {
        if (stmt == statement) {
            lent.set(false);
        }
    }
}
