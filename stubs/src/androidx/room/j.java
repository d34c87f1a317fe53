// Stands in for the Room runtime (androidx.room.j, an entity delete or update adapter), which no
// registry serves under this name. Written from the calls in the DAO implementations.
package androidx.room;

import com.ralrotro.silent.lite.SqlStatement;

/**
 * Deletes or updates an entity with the statement of d(), bound by g().
 */
public abstract class j<T> extends o0 {
    public j(f0 database) {
        super(database);
    }

    protected abstract void g(SqlStatement stmt, T entity);

    /** Returns the number of rows changed. */
    public final int h(T entity) {
        SqlStatement stmt = a();
        try {
            g(stmt, entity);
            return stmt.executeUpdateDelete();
        } finally {
            f(stmt);
        }
    }
}
