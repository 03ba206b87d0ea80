/*
 * Deletes one speed_test row, matched by id, for Room. Only the result's rowId is bound. The mode
 * and dao arguments are stored or ignored and do not change the query.
 */
package app.speedtest.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.result.SpeedTestResult;

/** Room deletion adapter of the speed_test table (mode 1: delete one result by id). */
public final class PresenterEvent extends EntityDeletionOrUpdateAdapter<SpeedTestResult> {
    private final int mode;

    public PresenterEvent(Object dao, RoomDatabase database, int mode) {
        super(database);
        this.mode = mode;
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM `speed_test` WHERE `id` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, SpeedTestResult result) {
        // A rowId with no matching row deletes nothing.
        statement.bindLong(1, result.rowId);
    }
}
