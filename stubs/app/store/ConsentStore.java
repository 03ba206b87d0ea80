package app.store;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

/** Room CursorUtil under another name: getColumnIndex, and columnIndex for getColumnIndexOrThrow. */
public final class ConsentStore {
    private ConsentStore() {}

    public static int getColumnIndex(Cursor cursor, String name) {
        return CursorUtil.getColumnIndex(cursor, name);
    }

    public static int columnIndex(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
