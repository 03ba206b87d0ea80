package app.text;

import android.database.Cursor;

import androidx.room.util.DBUtil;

import app.sql.SqlQuery;
import g1.z_2;

/** Room DBUtil.query under another name (the app_choice lookup). */
public final class ConnectionTextFormatter {
    private ConnectionTextFormatter() {}

    public static Cursor query(z_2 database, SqlQuery query) {
        return DBUtil.query(database, query.query, false, null);
    }
}
