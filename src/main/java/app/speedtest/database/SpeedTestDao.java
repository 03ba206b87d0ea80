/*
 * Reads and writes rows of the speed_test table: three count queries, three queries that turn rows
 * into SpeedTestResult objects, and three single-row writes. Every read follows one pattern: open
 * an optional io.sentry span under the current one, build a RoomSQLiteQuery, call database.b(),
 * run it through ConnectionTextFormatter.query, map the cursor inside a try, then close the
 * cursor, report to the span and call query.d0() on both success and failure. The writes use
 * statement holders built once in the constructor, run between database.c() and database.j(), and
 * hand the statement back in a finally. The column-to-field mapping is written out three times, so
 * a new column must be added to all three.
 */
package app.speedtest.database;

import android.database.Cursor;

import app.store.ConsentStore;

import g1.RoomDatabase;
import g1.RoomSQLiteQuery;

import io.sentry.m2_2;
import io.sentry.p0_2;
import io.sentry.SpanStatus;

import java.util.ArrayList;

import k1.SupportSQLiteStatement;

import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import app.result.SpeedTestResult;

import statement.DaoStatement;

import app.util3.ConnectionTextFormatter;

public final class SpeedTestDao {
    /**
     * Shared by every method; each read and write calls its b() before touching the table.
     */
    public final RoomDatabase database;
    public final InsertAdapter insertAdapter;
    /**
     * deleteTest passes each result to this object's handle() inside its write block.
     */
    public final PresenterEvent deleteAdapter;
    public final DaoStatement deleteStatement;
    /**
     * Used by updateTestName, which binds the name at index 1 and the id at index 2.
     */
    public final DaoStatement updateNameStatement;
    /**
     * Used by updateTestPerformance, with the same binding order as updateNameStatement: JSON at
     * index 1, id at index 2.
     */
    public final DaoStatement updatePerformanceStatement;

    /**
     * Every helper receives this DAO and the same database; the trailing integer is the only
     * argument that differs between the three DaoStatement instances.
     */
    public SpeedTestDao(SpeedTestDatabase speedTestDatabase) {
        this.database = speedTestDatabase;
        this.insertAdapter = new InsertAdapter(this, speedTestDatabase, 1);
        this.deleteAdapter = new PresenterEvent(this, speedTestDatabase, 1);
        this.deleteStatement = new DaoStatement(this, speedTestDatabase, 0);
        this.updateNameStatement = new DaoStatement(this, speedTestDatabase, 1);
        this.updatePerformanceStatement = new DaoStatement(this, speedTestDatabase, 2);
    }

    // Counts distinct location cells of 1/50 degree in latitude and longitude.
    public long countDistinctLocations() {
        // A span is created only when m2_2.i() returns a parent; otherwise span stays null and
        // each span call below is skipped by its null check.
        p0_2 parent = m2_2.i();
        p0_2 span = parent != null ? parent.r("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao") : null;
        // A point at latitude 51.507 gives 2575.35, and one at 51.513 gives 2575.65; both cast to
        // 2575. With equal longitude cells the two count once, because the outer count(*) counts
        // the groups made by GROUP BY 1,2, not the rows.
        RoomSQLiteQuery query = RoomSQLiteQuery.c0(0, "SELECT count(*) FROM (select cast(latitude * 50 as integer), cast(longitude * 50 as integer) FROM speed_test GROUP BY 1,2)");
        this.database.b();
        Cursor cursor = ConnectionTextFormatter.query(this.database, query);
        long count;
        try {
            try {
                // count(*) yields a row even on an empty table, so an empty table reads 0 through
                // getLong; the 0L branch covers only a cursor with no row.
                count = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
            } catch (Exception e) {
                // A failure while reading is passed to the span with INTERNAL_ERROR together with
                // the exception, then rethrown unchanged so the outer catch still runs.
                if (span != null) {
                    span.a(SpanStatus.INTERNAL_ERROR);
                    span.m(e);
                }
                throw e;
            }
        } catch (Throwable t) {
            // Failure cleanup matches the success cleanup below: the cursor is closed and
            // query.d0() is called before the throwable propagates, so neither path leaves the
            // cursor open.
            cursor.close();
            if (span != null) {
                span.t();
            }
            query.d0();
            throw t;
        }
        cursor.close();
        if (span != null) {
            // Only the success path passes SpanStatus.OK; the count is returned after the cursor
            // is closed.
            span.o(SpanStatus.OK);
        }
        query.d0();
        return count;
    }

    public long countMobileTests() {
        p0_2 parent = m2_2.i();
        p0_2 span = parent != null ? parent.r("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao") : null;
        // connection_type 0 is the value the legacy migration labels 'Mobile'; rows with any other
        // connection_type are left out of this count.
        RoomSQLiteQuery query = RoomSQLiteQuery.c0(0, "SELECT count(*) FROM speed_test WHERE connection_type=0");
        this.database.b();
        Cursor cursor = ConnectionTextFormatter.query(this.database, query);
        long count;
        try {
            try {
                count = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
            } catch (Exception e) {
                if (span != null) {
                    span.a(SpanStatus.INTERNAL_ERROR);
                    span.m(e);
                }
                throw e;
            }
        } catch (Throwable t) {
            cursor.close();
            if (span != null) {
                span.t();
            }
            query.d0();
            throw t;
        }
        cursor.close();
        if (span != null) {
            span.o(SpanStatus.OK);
        }
        query.d0();
        return count;
    }

    public long countTests() {
        p0_2 parent = m2_2.i();
        p0_2 span = parent != null ? parent.r("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao") : null;
        // Counts every row with no filter; on an empty table the result is 0, not an exception.
        RoomSQLiteQuery query = RoomSQLiteQuery.c0(0, "SELECT count(*) FROM speed_test");
        this.database.b();
        Cursor cursor = ConnectionTextFormatter.query(this.database, query);
        long count;
        try {
            try {
                count = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
            } catch (Exception e) {
                if (span != null) {
                    span.a(SpanStatus.INTERNAL_ERROR);
                    span.m(e);
                }
                throw e;
            }
        } catch (Throwable t) {
            cursor.close();
            if (span != null) {
                span.t();
            }
            query.d0();
            throw t;
        }
        cursor.close();
        if (span != null) {
            span.o(SpanStatus.OK);
        }
        query.d0();
        return count;
    }

    public SpeedTestResult getLatestTest() {
        p0_2 parent = m2_2.i();
        p0_2 span = parent != null ? parent.r("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao") : null;
        // Latest means the highest id, not the largest time. On an empty table max(id) is NULL and
        // id = NULL matches no row, so moveToFirst fails and null is returned.
        RoomSQLiteQuery query = RoomSQLiteQuery.c0(0, "SELECT * FROM speed_test WHERE id= (SELECT max(id) FROM speed_test)");
        this.database.b();
        Cursor cursor = ConnectionTextFormatter.query(this.database, query);
        SpeedTestResult speedTestResult;
        try {
            try {
                // Column positions are looked up by name once, before any row is read, so the
                // mapping does not depend on the column order that SELECT * returns.
                int idIndex = ConsentStore.columnIndex(cursor, "id");
                int nameIndex = ConsentStore.columnIndex(cursor, "name");
                int timeIndex = ConsentStore.columnIndex(cursor, "time");
                int latitudeIndex = ConsentStore.columnIndex(cursor, "latitude");
                int longitudeIndex = ConsentStore.columnIndex(cursor, "longitude");
                int connectionTypeIndex = ConsentStore.columnIndex(cursor, "connection_type");
                int networkNameSimIndex = ConsentStore.columnIndex(cursor, "network_name_sim");
                int networkNameIndex = ConsentStore.columnIndex(cursor, "network_name");
                int latencyIndex = ConsentStore.columnIndex(cursor, "latency");
                int downloadSpeedIndex = ConsentStore.columnIndex(cursor, "download_speed");
                int uploadSpeedIndex = ConsentStore.columnIndex(cursor, "upload_speed");
                int publicIpIndex = ConsentStore.columnIndex(cursor, "public_ip");
                int internalIpIndex = ConsentStore.columnIndex(cursor, "internal_ip");
                int ssidIndex = ConsentStore.columnIndex(cursor, "ssid");
                int appPerformanceIndex = ConsentStore.columnIndex(cursor, "app_performance");
                int networkTypeIndex = ConsentStore.columnIndex(cursor, "network_type");
                int downloadSizeIndex = ConsentStore.columnIndex(cursor, "download_size");
                int uploadSizeIndex = ConsentStore.columnIndex(cursor, "upload_size");
                if (cursor.moveToFirst()) {
                    speedTestResult = new SpeedTestResult();
                    speedTestResult.rowId = cursor.getLong(idIndex);
                    // Nullable TEXT columns are checked with isNull before getString; the NOT NULL
                    // numeric columns are read directly.
                    if (cursor.isNull(nameIndex)) {
                        speedTestResult.name = null;
                    } else {
                        speedTestResult.name = cursor.getString(nameIndex);
                    }
                    speedTestResult.timeMillis = cursor.getLong(timeIndex);
                    speedTestResult.latitude = cursor.getDouble(latitudeIndex);
                    speedTestResult.longitude = cursor.getDouble(longitudeIndex);
                    // connection_type fills networkTypeInt, while the network_type column further
                    // down fills networkTypeCode; the two must not be swapped.
                    speedTestResult.networkTypeInt = cursor.getInt(connectionTypeIndex);
                    if (cursor.isNull(networkNameSimIndex)) {
                        speedTestResult.simNetworkName = null;
                    } else {
                        speedTestResult.simNetworkName = cursor.getString(networkNameSimIndex);
                    }
                    if (cursor.isNull(networkNameIndex)) {
                        speedTestResult.ipAddress = null;
                    } else {
                        // The network_name column is stored in the field named ipAddress;
                        // public_ip and internal_ip have their own fields below.
                        speedTestResult.ipAddress = cursor.getString(networkNameIndex);
                    }
                    speedTestResult.minMedianLatency = cursor.getLong(latencyIndex);
                    speedTestResult.downloadSpeedTrimmed = cursor.getLong(downloadSpeedIndex);
                    speedTestResult.uploadSpeedTrimmed = cursor.getLong(uploadSpeedIndex);
                    if (cursor.isNull(publicIpIndex)) {
                        speedTestResult.publicIp = null;
                    } else {
                        speedTestResult.publicIp = cursor.getString(publicIpIndex);
                    }
                    if (cursor.isNull(internalIpIndex)) {
                        speedTestResult.internalIp = null;
                    } else {
                        speedTestResult.internalIp = cursor.getString(internalIpIndex);
                    }
                    if (cursor.isNull(ssidIndex)) {
                        speedTestResult.ssid = null;
                    } else {
                        speedTestResult.ssid = cursor.getString(ssidIndex);
                    }
                    if (cursor.isNull(appPerformanceIndex)) {
                        speedTestResult.performanceJson = null;
                    } else {
                        speedTestResult.performanceJson = cursor.getString(appPerformanceIndex);
                    }
                    // network_type was added by a migration with default -1, so rows written
                    // before it read back -1.
                    speedTestResult.networkTypeCode = cursor.getInt(networkTypeIndex);
                    // download_size and upload_size were added with default 0 and backfilled from
                    // the speed columns, so older rows hold derived values.
                    speedTestResult.downloadSize = cursor.getLong(downloadSizeIndex);
                    speedTestResult.uploadSize = cursor.getLong(uploadSizeIndex);
                } else {
                    speedTestResult = null;
                }
            } catch (Exception e) {
                if (span != null) {
                    span.a(SpanStatus.INTERNAL_ERROR);
                    span.m(e);
                }
                throw e;
            }
        } catch (Throwable t) {
            cursor.close();
            if (span != null) {
                span.t();
            }
            query.d0();
            throw t;
        }
        cursor.close();
        if (span != null) {
            span.o(SpanStatus.OK);
        }
        query.d0();
        return speedTestResult;
    }

    public ArrayList getTestsAfter(long timestamp) {
        p0_2 parent = m2_2.i();
        p0_2 span = parent != null ? parent.r("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao") : null;
        // time > ? is strict: a test whose time equals timestamp is excluded. Rows come back
        // highest id first.
        RoomSQLiteQuery query = RoomSQLiteQuery.c0(1, "SELECT * FROM speed_test WHERE time > ? ORDER BY id DESC");
        // The one placeholder is bound at index 1 to the caller's timestamp.
        query.L(1, timestamp);
        this.database.b();
        Cursor cursor = ConnectionTextFormatter.query(this.database, query);
        ArrayList results;
        try {
            try {
                int idIndex = ConsentStore.columnIndex(cursor, "id");
                int nameIndex = ConsentStore.columnIndex(cursor, "name");
                int timeIndex = ConsentStore.columnIndex(cursor, "time");
                int latitudeIndex = ConsentStore.columnIndex(cursor, "latitude");
                int longitudeIndex = ConsentStore.columnIndex(cursor, "longitude");
                int connectionTypeIndex = ConsentStore.columnIndex(cursor, "connection_type");
                int networkNameSimIndex = ConsentStore.columnIndex(cursor, "network_name_sim");
                int networkNameIndex = ConsentStore.columnIndex(cursor, "network_name");
                int latencyIndex = ConsentStore.columnIndex(cursor, "latency");
                int downloadSpeedIndex = ConsentStore.columnIndex(cursor, "download_speed");
                int uploadSpeedIndex = ConsentStore.columnIndex(cursor, "upload_speed");
                int publicIpIndex = ConsentStore.columnIndex(cursor, "public_ip");
                int internalIpIndex = ConsentStore.columnIndex(cursor, "internal_ip");
                int ssidIndex = ConsentStore.columnIndex(cursor, "ssid");
                int appPerformanceIndex = ConsentStore.columnIndex(cursor, "app_performance");
                int networkTypeIndex = ConsentStore.columnIndex(cursor, "network_type");
                int downloadSizeIndex = ConsentStore.columnIndex(cursor, "download_size");
                int uploadSizeIndex = ConsentStore.columnIndex(cursor, "upload_size");
                // The list is sized from the row count; with no matching rows it stays empty and
                // is returned, never null.
                results = new ArrayList(cursor.getCount());
                // The cursor starts before the first row, so moveToNext visits each row exactly
                // once and stops after the last.
                while (cursor.moveToNext()) {
                    SpeedTestResult speedTestResult = new SpeedTestResult();
                    speedTestResult.rowId = cursor.getLong(idIndex);
                    if (cursor.isNull(nameIndex)) {
                        speedTestResult.name = null;
                    } else {
                        speedTestResult.name = cursor.getString(nameIndex);
                    }
                    speedTestResult.timeMillis = cursor.getLong(timeIndex);
                    speedTestResult.latitude = cursor.getDouble(latitudeIndex);
                    speedTestResult.longitude = cursor.getDouble(longitudeIndex);
                    speedTestResult.networkTypeInt = cursor.getInt(connectionTypeIndex);
                    if (cursor.isNull(networkNameSimIndex)) {
                        speedTestResult.simNetworkName = null;
                    } else {
                        speedTestResult.simNetworkName = cursor.getString(networkNameSimIndex);
                    }
                    if (cursor.isNull(networkNameIndex)) {
                        speedTestResult.ipAddress = null;
                    } else {
                        speedTestResult.ipAddress = cursor.getString(networkNameIndex);
                    }
                    speedTestResult.minMedianLatency = cursor.getLong(latencyIndex);
                    speedTestResult.downloadSpeedTrimmed = cursor.getLong(downloadSpeedIndex);
                    speedTestResult.uploadSpeedTrimmed = cursor.getLong(uploadSpeedIndex);
                    if (cursor.isNull(publicIpIndex)) {
                        speedTestResult.publicIp = null;
                    } else {
                        speedTestResult.publicIp = cursor.getString(publicIpIndex);
                    }
                    if (cursor.isNull(internalIpIndex)) {
                        speedTestResult.internalIp = null;
                    } else {
                        speedTestResult.internalIp = cursor.getString(internalIpIndex);
                    }
                    if (cursor.isNull(ssidIndex)) {
                        speedTestResult.ssid = null;
                    } else {
                        speedTestResult.ssid = cursor.getString(ssidIndex);
                    }
                    if (cursor.isNull(appPerformanceIndex)) {
                        speedTestResult.performanceJson = null;
                    } else {
                        speedTestResult.performanceJson = cursor.getString(appPerformanceIndex);
                    }
                    speedTestResult.networkTypeCode = cursor.getInt(networkTypeIndex);
                    speedTestResult.downloadSize = cursor.getLong(downloadSizeIndex);
                    speedTestResult.uploadSize = cursor.getLong(uploadSizeIndex);
                    results.add(speedTestResult);
                }
            } catch (Exception e) {
                if (span != null) {
                    span.a(SpanStatus.INTERNAL_ERROR);
                    span.m(e);
                }
                throw e;
            }
        } catch (Throwable t) {
            cursor.close();
            if (span != null) {
                span.t();
            }
            query.d0();
            throw t;
        }
        cursor.close();
        if (span != null) {
            span.o(SpanStatus.OK);
        }
        query.d0();
        return results;
    }

    public SpeedTestResult getTestById(long id) {
        p0_2 parent = m2_2.i();
        p0_2 span = parent != null ? parent.r("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao") : null;
        // IN (?) with one bound value matches like id = ?; id is the primary key of speed_test, so
        // at most one row comes back.
        RoomSQLiteQuery query = RoomSQLiteQuery.c0(1, "SELECT * FROM speed_test WHERE id IN (?)");
        query.L(1, id);
        this.database.b();
        Cursor cursor = ConnectionTextFormatter.query(this.database, query);
        SpeedTestResult speedTestResult;
        try {
            try {
                int idIndex = ConsentStore.columnIndex(cursor, "id");
                int nameIndex = ConsentStore.columnIndex(cursor, "name");
                int timeIndex = ConsentStore.columnIndex(cursor, "time");
                int latitudeIndex = ConsentStore.columnIndex(cursor, "latitude");
                int longitudeIndex = ConsentStore.columnIndex(cursor, "longitude");
                int connectionTypeIndex = ConsentStore.columnIndex(cursor, "connection_type");
                int networkNameSimIndex = ConsentStore.columnIndex(cursor, "network_name_sim");
                int networkNameIndex = ConsentStore.columnIndex(cursor, "network_name");
                int latencyIndex = ConsentStore.columnIndex(cursor, "latency");
                int downloadSpeedIndex = ConsentStore.columnIndex(cursor, "download_speed");
                int uploadSpeedIndex = ConsentStore.columnIndex(cursor, "upload_speed");
                int publicIpIndex = ConsentStore.columnIndex(cursor, "public_ip");
                int internalIpIndex = ConsentStore.columnIndex(cursor, "internal_ip");
                int ssidIndex = ConsentStore.columnIndex(cursor, "ssid");
                int appPerformanceIndex = ConsentStore.columnIndex(cursor, "app_performance");
                int networkTypeIndex = ConsentStore.columnIndex(cursor, "network_type");
                int downloadSizeIndex = ConsentStore.columnIndex(cursor, "download_size");
                int uploadSizeIndex = ConsentStore.columnIndex(cursor, "upload_size");
                if (cursor.moveToFirst()) {
                    speedTestResult = new SpeedTestResult();
                    speedTestResult.rowId = cursor.getLong(idIndex);
                    if (cursor.isNull(nameIndex)) {
                        speedTestResult.name = null;
                    } else {
                        speedTestResult.name = cursor.getString(nameIndex);
                    }
                    speedTestResult.timeMillis = cursor.getLong(timeIndex);
                    speedTestResult.latitude = cursor.getDouble(latitudeIndex);
                    speedTestResult.longitude = cursor.getDouble(longitudeIndex);
                    speedTestResult.networkTypeInt = cursor.getInt(connectionTypeIndex);
                    if (cursor.isNull(networkNameSimIndex)) {
                        speedTestResult.simNetworkName = null;
                    } else {
                        speedTestResult.simNetworkName = cursor.getString(networkNameSimIndex);
                    }
                    if (cursor.isNull(networkNameIndex)) {
                        speedTestResult.ipAddress = null;
                    } else {
                        speedTestResult.ipAddress = cursor.getString(networkNameIndex);
                    }
                    speedTestResult.minMedianLatency = cursor.getLong(latencyIndex);
                    speedTestResult.downloadSpeedTrimmed = cursor.getLong(downloadSpeedIndex);
                    speedTestResult.uploadSpeedTrimmed = cursor.getLong(uploadSpeedIndex);
                    if (cursor.isNull(publicIpIndex)) {
                        speedTestResult.publicIp = null;
                    } else {
                        speedTestResult.publicIp = cursor.getString(publicIpIndex);
                    }
                    if (cursor.isNull(internalIpIndex)) {
                        speedTestResult.internalIp = null;
                    } else {
                        speedTestResult.internalIp = cursor.getString(internalIpIndex);
                    }
                    if (cursor.isNull(ssidIndex)) {
                        speedTestResult.ssid = null;
                    } else {
                        speedTestResult.ssid = cursor.getString(ssidIndex);
                    }
                    if (cursor.isNull(appPerformanceIndex)) {
                        speedTestResult.performanceJson = null;
                    } else {
                        speedTestResult.performanceJson = cursor.getString(appPerformanceIndex);
                    }
                    speedTestResult.networkTypeCode = cursor.getInt(networkTypeIndex);
                    speedTestResult.downloadSize = cursor.getLong(downloadSizeIndex);
                    speedTestResult.uploadSize = cursor.getLong(uploadSizeIndex);
                } else {
                    // An unknown id returns null rather than throwing, so callers must check the
                    // result.
                    speedTestResult = null;
                }
            } catch (Exception e) {
                if (span != null) {
                    span.a(SpanStatus.INTERNAL_ERROR);
                    span.m(e);
                }
                throw e;
            }
        } catch (Throwable t) {
            cursor.close();
            if (span != null) {
                span.t();
            }
            query.d0();
            throw t;
        }
        cursor.close();
        if (span != null) {
            span.o(SpanStatus.OK);
        }
        query.d0();
        return speedTestResult;
    }

    public void updateTestName(long id, String name) {
        p0_2 parent = m2_2.i();
        p0_2 span = parent != null ? parent.r("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao") : null;
        this.database.b();
        // Binding order matters: the name goes to placeholder 1 and the id to placeholder 2. A
        // null name takes the w(1) branch instead of n(1, name).
        SupportSQLiteStatement updateStatement = this.updateNameStatement.c();
        if (name == null) {
            updateStatement.w(1);
        } else {
            updateStatement.n(1, name);
        }
        updateStatement.L(2, id);
        // The statement's s() runs between database.c() and database.m(); if s() throws, m() is
        // skipped and the catch runs.
        this.database.c();
        try {
            updateStatement.s();
            this.database.m();
            if (span != null) {
                span.a(SpanStatus.OK);
            }
        } catch (Exception e) {
            // The failure is passed to the span with INTERNAL_ERROR and the exception, then
            // rethrown to the caller.
            if (span != null) {
                span.a(SpanStatus.INTERNAL_ERROR);
                span.m(e);
            }
            throw e;
        } finally {
            // Runs on success and failure alike: database.j(), span.t() when a span exists, and
            // handing the statement back through q().
            this.database.j();
            if (span != null) {
                span.t();
            }
            this.updateNameStatement.q(updateStatement);
        }
    }

    // Stores the per-app ratings JSON of a test in its app_performance column.
    public void updateTestPerformance(long id, String performanceJson) {
        // Same write sequence as updateTestName but with no span, so a failure propagates without
        // being reported anywhere.
        this.database.b();
        // A null performanceJson takes the w(1) branch; the id is always bound at index 2 after
        // the JSON.
        SupportSQLiteStatement updateStatement = this.updatePerformanceStatement.c();
        if (performanceJson == null) {
            updateStatement.w(1);
        } else {
            updateStatement.n(1, performanceJson);
        }
        updateStatement.L(2, id);
        this.database.c();
        try {
            updateStatement.s();
            this.database.m();
        } finally {
            // The finally keeps j() and the return of the statement through q() on the failure
            // path too.
            this.database.j();
            this.updatePerformanceStatement.q(updateStatement);
        }
    }

    // Deletes one test by its id.
    public void deleteTest(SpeedTestResult result) {
        this.database.b();
        // handle() runs between database.c() and database.m(); if it throws, m() is skipped while
        // the finally still calls j().
        this.database.c();
        try {
            this.deleteAdapter.handle(result);
            this.database.m();
        } finally {
            this.database.j();
        }
    }
}
