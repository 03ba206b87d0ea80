package net;

import android.database.sqlite.SQLiteDatabase;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class DatabaseHelper {
    public Object host;
    public ErrorReporter service;
    public SQLiteDatabase database;

    public SQLiteDatabase openDatabase() {
        return database;
    }

    public void assertOnWorkerThread() {
    }

    public void assertInitialized() {
    }
}
