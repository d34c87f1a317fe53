package com.ralrotro.silent.lite;

import android.database.Cursor;

public final class CursorUtil {
    private CursorUtil() {
    }

    /**
     * The index of the named column; throws IllegalArgumentException when the cursor has none.
     */
    public static int getColumnIndex(Cursor c, String name) {
        return c.getColumnIndexOrThrow(name);
    }
}
