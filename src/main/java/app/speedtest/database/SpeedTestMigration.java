/*
 * Upgrades the speed_test schema, with the version field choosing one of three migration bodies: 0
 * adds network_type, 1 adds and backfills download_size and upload_size, and any other value
 * builds speed_test from the older speed table. startVersion and endVersion go only to the
 * Migration superclass.
 */
package app.speedtest.database;

import java.util.Objects;

import l1.SupportSQLiteDatabase;

import h1.Migration;

import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

public final class SpeedTestMigration extends Migration {
    /**
     * Selects the body in migrate; it is separate from the start and end versions given to the
     * superclass.
     */
    public final int version;

    public SpeedTestMigration(int startVersion, int endVersion, int version) {
        super(startVersion, endVersion);
        this.version = version;
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        switch (version) {
            case 0:
                // Existing rows receive -1, which getLatestTest and the other reads return as
                // networkTypeCode.
                database.m("ALTER TABLE speed_test ADD COLUMN 'network_type' INTEGER NOT NULL DEFAULT -1");
                break;
            case 1:
                // Both columns start at 0 for existing rows, which is the condition the two
                // UPDATEs below test.
                database.m("ALTER TABLE speed_test ADD COLUMN 'download_size' INTEGER NOT NULL DEFAULT 0");
                database.m("ALTER TABLE speed_test ADD COLUMN 'upload_size' INTEGER NOT NULL DEFAULT 0");
                // download_speed 8000 gives 8000 * 10 = 80000, / 8.0 = 10000.0, * 1000 = 10000000.
                // Dividing by 8.0 keeps the step in real arithmetic.
                database.m("UPDATE speed_test SET download_size = download_speed * 10 / 8.0 * 1000 WHERE download_size = 0");
                database.m("UPDATE speed_test SET upload_size = upload_speed * 10 / 8.0 * 1000 WHERE upload_size = 0");
                break;
            default:
                SpeedTestDatabase speedTestDatabase = SpeedTestDatabase.instance;
                Objects.toString(database);
                // Rows of the legacy "speed" table are copied into speed_test, then the old table is dropped.
                database.m("CREATE TABLE IF NOT EXISTS speed_test ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'name' TEXT, 'time' INTEGER NOT NULL, 'latitude' REAL NOT NULL, 'longitude' REAL NOT NULL, 'connection_type' INTEGER NOT NULL, 'network_name' TEXT, 'network_name_sim' TEXT, 'latency' INTEGER NOT NULL, 'download_speed' INTEGER NOT NULL, 'upload_speed' INTEGER NOT NULL, 'public_ip' TEXT, 'internal_ip' TEXT, 'ssid' TEXT, 'app_performance' TEXT)");
                // An empty user name falls back to 'Mobile' for connection type 0, else to the
                // SSID. Latency is the smallest of five medians. WF_IP is unpacked low byte first:
                // 16885952 becomes 192.168.1.1.
                database.m("INSERT INTO speed_test (name, time, latitude, longitude, connection_type, network_name, network_name_sim, latency, download_speed, upload_speed, public_ip, internal_ip, ssid, app_performance) SELECT CASE WHEN ifnull(KEY_USER_CHOSEN_NAME, '') <> '' THEN KEY_USER_CHOSEN_NAME ELSE (CASE NETWORK_CONNECTION_TYPE WHEN 0 THEN 'Mobile' ELSE ifnull(WF_SSID,'') END) END, TIME, LATITUDE, LONGITUDE, NETWORK_CONNECTION_TYPE, NETWORK_NAME, NETWORK_NAME_SIM, MIN(SP_HTTP_LAT_0_MEDIAN, SP_HTTP_LAT_1_MEDIAN, SP_HTTP_LAT_2_MEDIAN, SP_HTTP_LAT_3_MEDIAN, SP_HTTP_LAT_4_MEDIAN), SP_DL_SPEED_TRIMMED , CASE SP_UL_MONITOR_TYPE WHEN 1 THEN SP_UL_SPEED_TRIMMED ELSE SP_UL_SPEED_TRIMMED_BUFF END, PUBLIC_IP, (WF_IP & 255) || '.' || ((WF_IP >> 8) & 255) ||'.' || ((WF_IP >> 16) & 255) || '.' || (WF_IP >> 24 & 255), WF_SSID, KEY_APP_PERFORMANCE FROM speed");
                // The old table is dropped only after its rows have been copied.
                database.m("DROP TABLE IF EXISTS speed");
                break;
        }
    }
}
