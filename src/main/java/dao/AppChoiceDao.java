/*
 * Prepares the two writes of app_choice on one Room database: a shared DELETE that empties the
 * table, and an insert adapter that binds one AppChoice. Replacing the stored choice takes the
 * delete first, then one insert per chosen app.
 */
package dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.result.AppChoice;
import room.InsertAdapter;

/** Room DAO of the app_choice table (the user's chosen apps by name and slot position). */
public final class AppChoiceDao {
    public final RoomDatabase database;
    /** Empties app_choice before a new choice is written. */
    public final SharedSQLiteStatement clearStatement;
    /** Writes one AppChoice row. */
    public final InsertAdapter<AppChoice> insertAdapter;

    public AppChoiceDao(RoomDatabase database) {
        this.database = database;
        // SharedSQLiteStatement compiles the DELETE once and hands out the same statement on each
        // acquire.
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM app_choice";
            }
        };
        this.insertAdapter = new InsertAdapter<AppChoice>(database) {
            @Override
            protected String createQuery() {
                // name is the table's primary key, so inserting a name again replaces its earlier
                // position.
                return "INSERT OR REPLACE INTO `app_choice` (`name`,`position`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppChoice choice) {
                // A null name is bound as SQL NULL rather than as a string.
                if (choice.name == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, choice.name);
                }
                statement.bindLong(2, choice.position);
            }
        };
    }
}
