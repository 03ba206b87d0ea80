/*
 * Inserts or replaces a SpeedTestResult row in the speed_test table for Room. createQuery gives
 * the SQL, and bind fills its 18 placeholders from the result's fields. A zero rowId becomes NULL
 * so SQLite assigns a new id. The mode and dao arguments are not used by the shown code.
 */
package app.speedtest.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.result.SpeedTestResult;

/** Room insertion adapter of the speed_test table (mode 1: insert or replace one result). */
public final class InsertAdapter extends EntityInsertionAdapter<SpeedTestResult> {
    private final int mode;

    public InsertAdapter(Object dao, RoomDatabase database, int mode) {
        super(database);
        this.mode = mode;
    }

    @Override
    protected String createQuery() {
        // nullif(?, 0) turns rowId 0 into NULL, so SQLite allocates a fresh id. A non-zero id
        // replaces the existing row with that id.
        return "INSERT OR REPLACE INTO `speed_test` (`id`,`name`,`time`,`latitude`,`longitude`,`connection_type`,`network_name`,`network_name_sim`,`latency`,`download_speed`,`upload_speed`,`public_ip`,`internal_ip`,`ssid`,`app_performance`,`network_type`,`download_size`,`upload_size`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, SpeedTestResult result) {
        // Each bind index must match the column order of the query; inserting a column means
        // shifting every later index.
        statement.bindLong(1, result.rowId);
        bindText(statement, 2, result.name);
        statement.bindLong(3, result.timeMillis);
        statement.bindDouble(4, result.latitude);
        statement.bindDouble(5, result.longitude);
        statement.bindLong(6, result.networkTypeInt);
        bindText(statement, 7, result.ipAddress);
        bindText(statement, 8, result.simNetworkName);
        statement.bindLong(9, result.minMedianLatency);
        statement.bindLong(10, result.downloadSpeedTrimmed);
        statement.bindLong(11, result.uploadSpeedTrimmed);
        bindText(statement, 12, result.publicIp);
        bindText(statement, 13, result.internalIp);
        bindText(statement, 14, result.ssid);
        bindText(statement, 15, result.performanceJson);
        statement.bindLong(16, result.networkTypeCode);
        statement.bindLong(17, result.downloadSize);
        statement.bindLong(18, result.uploadSize);
    }

    /**
     * Null strings are bound as SQL NULL; bindString does not accept null.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
