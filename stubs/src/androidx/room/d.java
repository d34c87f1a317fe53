// Stands in for the Room runtime (androidx.room.d, the database configuration), which no registry
// serves under this name. Written from the calls in AppDatabase_Impl.
package androidx.room;

import android.content.Context;

import com.ralrotro.silent.lite.SqlOpenHelper;

/**
 * What a database is opened with: the helper factory (a), the context (b), the file name (c).
 */
public class d {
    public final SqlOpenHelper.Factory a;
    public final Context b;
    public final String c;
    /** Whether queries and transactions may run on the main thread. */
    public final boolean allowMainThreadQueries;

    public d(SqlOpenHelper.Factory a, Context b, String c, boolean allowMainThreadQueries) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.allowMainThreadQueries = allowMainThreadQueries;
    }
}
