/*
 * Opens the "TNData" database through TNAT_DB_UtilityFunctions and checks its schema and one write
 * into the connection table. Each test sets the global context before calling initializeDBs. The
 * After method releases the helper and clears the global database handles so that every test opens
 * the database afresh.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/** Behind the key check: the "TNData" database and a connection record in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TNAT_DB_UtilityFunctionsTest {

    @After
    public void release() {
        TNAT_DB_Helper.releaseDBInstance();
        TNAT_INTERNAL_Globals.setReadDB(null);
        TNAT_INTERNAL_Globals.setDbInstance(null);
    }

    @Test
    public void initializeDBsCreatesEveryTable() {
        TNAT_INTERNAL_Globals.setContext(RuntimeEnvironment.getApplication());

        assertTrue(TNAT_DB_UtilityFunctions.initializeDBs(false));

        SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
        Set<String> tables = new HashSet<>();
        // Collects the name of every table that actually exists in the opened database.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        for (TNAT_DBTABLE_ENUM table : TNAT_DBTABLE_ENUM.values()) {
            // The table name doubles as the failure message, so a missing table is named in the
            // report.
            assertTrue(table.getTableName(), tables.contains(table.getTableName()));
        }
        // With every table already present, the check still reports success.
        assertTrue(TNAT_DB_UtilityFunctions.checkTableExistsAndCreate(db));
    }

    @Test
    public void connectionRecordIsWrittenToTheConnectionTable() {
        TNAT_INTERNAL_Globals.setContext(RuntimeEnvironment.getApplication());
        assertTrue(TNAT_DB_UtilityFunctions.initializeDBs(false));

        TUConnection_Result_Container container = TUConnectivityReceiver.insertCurrentConnectionDataToObject(
                RuntimeEnvironment.getApplication(), 1_700_000_000_000L, TUConnectivityState.NONE);
        assertTrue(TNAT_DB_InsertDataHelper.insertConnectionData(container));

        try (Cursor c = TNAT_INTERNAL_Globals.getDbInstance().rawQuery("SELECT C0, C4 FROM " + TNAT_DB_Tables.DATABASE_TABLE_CONNECTION, null)) {
            assertTrue(c.moveToFirst());
            // C0 holds the connectivity state's rep number and C4 holds the time in seconds.
            assertEquals(TUConnectivityState.NONE.getRepNumber(), c.getInt(0));
            assertEquals(1_700_000_000L, c.getLong(1));
        }
    }
}
