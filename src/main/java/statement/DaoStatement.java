/*
 * Supplies one of three Room shared SQL statements on the speed_test table, chosen by mode; Room
 * compiles the statement once and reuses it between acquire and release.
 */
package statement;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import k1.SupportSQLiteStatement;

/** Shared statement of the speed_test DAO, by mode: 0 deletes a test, 1 renames it, 2 stores its per-app ratings. */
public final class DaoStatement extends SharedSQLiteStatement {
    private final int mode;

    public DaoStatement(Object dao, RoomDatabase database, int mode) {
        super(database);
        this.mode = mode;
    }

    @Override
    protected String createQuery() {
        if (mode == 2) {
            return "UPDATE speed_test SET app_performance = ? WHERE id = ?";
        }
        // Any mode other than 0 or 2 gets the rename statement.
        return mode == 0 ? "DELETE FROM speed_test WHERE id = ?" : "UPDATE speed_test SET name = ? WHERE id = ?";
    }

    /**
     * Every statement taken from c must go back through q, so that Room can hand the compiled
     * statement out again.
     */
    public SupportSQLiteStatement c() {
        return new SupportSQLiteStatement(acquire());
    }

    public void q(SupportSQLiteStatement statement) {
        release(statement.statement);
    }
}
