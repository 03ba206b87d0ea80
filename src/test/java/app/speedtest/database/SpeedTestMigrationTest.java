/*
 * Builds the legacy speed table in an empty database, fills it with three rows, runs three
 * SpeedTestMigration steps in order, and checks the rows that land in speed_test and that the
 * legacy table is gone. All three steps work on one shared database, each after the one before, so
 * the later steps see the speed_test table the first step produced. Rows are read back ordered by
 * time, so the time values 1, 2 and 3 decide which assertions apply to which inserted row.
 */
package app.speedtest.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The legacy "speed" table is copied into speed_test, then sizes are derived from the speeds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeedTestMigrationTest {

    @Test
    public void legacyRowsAreCopiedAndSizesDerived() {
        // No database name is given, so the helper opens an in-memory database. The callback
        // creates nothing, which leaves the test to build the legacy table itself.
        SupportSQLiteDatabase db = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
                        .callback(new SupportSQLiteOpenHelper.Callback(1) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase database) {}

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase database, int oldVersion, int newVersion) {}
                        })
                        .build())
                .getWritableDatabase();
        db.execSQL("CREATE TABLE speed (KEY_USER_CHOSEN_NAME TEXT, TIME INTEGER, LATITUDE REAL, LONGITUDE REAL,"
                + " NETWORK_CONNECTION_TYPE INTEGER, NETWORK_NAME TEXT, NETWORK_NAME_SIM TEXT,"
                + " SP_HTTP_LAT_0_MEDIAN INTEGER, SP_HTTP_LAT_1_MEDIAN INTEGER, SP_HTTP_LAT_2_MEDIAN INTEGER,"
                + " SP_HTTP_LAT_3_MEDIAN INTEGER, SP_HTTP_LAT_4_MEDIAN INTEGER, SP_DL_SPEED_TRIMMED INTEGER,"
                + " SP_UL_MONITOR_TYPE INTEGER, SP_UL_SPEED_TRIMMED INTEGER, SP_UL_SPEED_TRIMMED_BUFF INTEGER,"
                + " PUBLIC_IP TEXT, WF_IP INTEGER, WF_SSID TEXT, KEY_APP_PERFORMANCE TEXT)");
        // 192.168.1.20 as the platform stores it: first byte lowest
        long wifiIp = 192 + (168 << 8) + (1 << 16) + (20L << 24);
        // Row one has an empty name, connection type 0 and upload monitor type 1. It is expected
        // to become "Mobile" with network_type -1 and upload speed 7, the SP_UL_SPEED_TRIMMED
        // value rather than the 9 in the BUFF column.
        db.execSQL("INSERT INTO speed VALUES ('', 1, 0, 0, 0, 'Op', 'Sim', 90, 40, 70, 55, 60, 3, 1, 7, 9, NULL, 0, NULL, NULL)");
        // Row two has no name, connection type 1, an SSID and the packed Wi-Fi address. With
        // monitor type 2, its expected upload speed of 9 matches SP_UL_SPEED_TRIMMED_BUFF.
        db.execSQL("INSERT INTO speed VALUES (NULL, 2, 0, 0, 1, NULL, NULL, 5, 6, 7, 8, 9, 4, 2, 7, 9, NULL, " + wifiIp + ", 'Cafe', NULL)");
        // Row three has a non-empty name, and it is expected to keep it unchanged.
        db.execSQL("INSERT INTO speed VALUES ('Mine', 3, 0, 0, 1, NULL, NULL, 5, 6, 7, 8, 9, 4, 1, 7, 9, NULL, 0, NULL, NULL)");

        // The three steps must run in this order, each across its own version range.
        new SpeedTestMigration(3021000, 3037000, 2).migrate(db);
        new SpeedTestMigration(3038000, 3039000, 0).migrate(db);
        new SpeedTestMigration(3039000, 3040000, 1).migrate(db);

        Cursor c = db.query("SELECT name, latency, upload_speed, internal_ip, network_type, download_size, upload_size FROM speed_test ORDER BY time");
        c.moveToNext();
        assertEquals("Mobile", c.getString(0));
        assertEquals(40, c.getLong(1));
        assertEquals(7, c.getLong(2));
        assertEquals(-1, c.getInt(4));
        // The sizes follow the speeds: download speed 3 gives 3750 and upload speed 7 gives 8750,
        // which is 1250 per unit in both cases.
        assertEquals(3750, c.getLong(5));
        assertEquals(8750, c.getLong(6));
        c.moveToNext();
        assertEquals("Cafe", c.getString(0));
        assertEquals(9, c.getLong(2));
        assertEquals("192.168.1.20", c.getString(3));
        c.moveToNext();
        assertEquals("Mine", c.getString(0));
        assertFalse(c.moveToNext());
        c.close();
        Cursor legacy = db.query("SELECT name FROM sqlite_master WHERE name = 'speed'");
        assertEquals(0, legacy.getCount());
        legacy.close();
    }
}
