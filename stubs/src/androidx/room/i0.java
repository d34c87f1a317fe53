// Stands in for the Room runtime (androidx.room.i0, a query with bound arguments), which no
// registry serves under this name. Written from the calls in the DAO implementations.
package androidx.room;

/**
 * A query and its arguments, bound by 1-based position.
 */
public class i0 {
    final String sql;
    final Object[] args;

    private i0(String sql, int argCount) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    public static i0 c(String sql, int argCount) {
        return new i0(sql, argCount);
    }

    public void g(int index, long value) {
        args[index - 1] = value;
    }

    public void d(int index, String value) {
        args[index - 1] = value;
    }

    public void i(int index) {
        args[index - 1] = null;
    }

    /** Nothing to hand back: queries are not pooled here. */
    public void g0() {
    }
}
