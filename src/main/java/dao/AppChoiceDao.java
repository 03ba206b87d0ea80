package dao;

import androidx.room.RoomDatabase;

/** Room DAO of the app_choice table (the user's chosen apps by name and slot position). */
public final class AppChoiceDao {
    public final RoomDatabase database;

    public AppChoiceDao(RoomDatabase database) {
        this.database = database;
    }
}
