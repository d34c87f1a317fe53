// Stands in for the Room runtime (androidx.room.k, an entity insertion adapter), which no registry
// serves under this name. Written from the calls in the DAO implementations.
package androidx.room;

import com.ralrotro.silent.lite.SqlStatement;

/**
 * Inserts entities with the statement of d(), bound by g().
 */
public abstract class k<T> extends o0 {
    public k(f0 database) {
        super(database);
    }

    protected abstract void g(SqlStatement stmt, T entity);

    public final void i(T entity) {
        k(entity);
    }

    /** Returns the row id of the inserted row. */
    public final long k(T entity) {
        SqlStatement stmt = a();
        try {
            g(stmt, entity);
            return stmt.executeInsert();
        } finally {
            f(stmt);
        }
    }

    /** Inserts each entity in turn. */
    public final void h(Iterable<? extends T> entities) {
        SqlStatement stmt = a();
        try {
            for (T entity : entities) {
                g(stmt, entity);
                stmt.executeInsert();
            }
        } finally {
            f(stmt);
        }
    }
}
