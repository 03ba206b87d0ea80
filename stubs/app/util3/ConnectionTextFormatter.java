package app.util3;

import android.database.Cursor;

import androidx.room.util.DBUtil;

import g1.RoomDatabase;
import g1.RoomSQLiteQuery;

/** Room DBUtil.query under another name (the speed_test DAO). */
public final class ConnectionTextFormatter {
    private ConnectionTextFormatter() {}

    public static Cursor query(RoomDatabase database, RoomSQLiteQuery query) {
        return DBUtil.query(database, query.query, false, null);
    }
}
