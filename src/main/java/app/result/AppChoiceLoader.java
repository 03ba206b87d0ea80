/*
 * Looks up the saved app_choice row for an AppPerformance's name during construction and, if a row
 * exists, sets found and copies its position. When m2_2.i() returns non-null, transation is
 * derived from it. On failure it receives INTERNAL_ERROR and the exception; on success it receives
 * OK. The cursor and the SqlQuery are released on both paths.
 */
package app.result;

import android.database.Cursor;

import app.speedtest.apps.AppPerformance;
import dao.AppChoiceDao;
import app.sql.SqlQuery;
import app.store.ConsentStore;
import app.text.ConnectionTextFormatter;

import g1.z_2;

import io.sentry.f4_2;
import io.sentry.m2_2;
import io.sentry.p0_2;

public final class AppChoiceLoader {
    public final AppPerformance database;
    public boolean found;
    /**
     * Stays -1, and found stays false, when no row matches.
     */
    public int selectedPosition = -1;

    public AppChoiceLoader(AppPerformance appPerformance, AppChoiceDao appChoiceDao) {
        this.database = appPerformance;
        String name = appPerformance.name;
        // Throws NullPointerException here if appChoiceDao is null.
        appChoiceDao.getClass();
        p0_2 telemetryFactory = m2_2.i();
        p0_2 transation = null;
        if (telemetryFactory != null) {
            transation = telemetryFactory.r("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.AppChoiceDao");
        }
        SqlQuery sqlQuery = SqlQuery.acquire(1, "SELECT * FROM app_choice WHERE name= ? limit 1");
        // A null name binds SQL NULL, and "name = NULL" matches no row in SQL, so found stays
        // false.
        if (name == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, name);
        }
        ((z_2) appChoiceDao.database).b();
        Cursor cursorB = ConnectionTextFormatter.query((z_2) appChoiceDao.database, sqlQuery);
        AppChoice appChoice = null;
        try {
            try {
                int columnIndex = ConsentStore.getColumnIndex(cursorB, "name");
                int i2 = ConsentStore.getColumnIndex(cursorB, "position");
                // Only the first row is read; limit 1 already caps the result.
                if (cursorB.moveToFirst()) {
                    String string = !cursorB.isNull(columnIndex) ? cursorB.getString(columnIndex) : null;
                    int i3 = cursorB.getInt(i2);
                    appChoice = new AppChoice(string, i3);
                }
            } catch (Exception e) {
                if (transation != null) {
                    transation.a(f4_2.INTERNAL_ERROR);
                    transation.m(e);
                }
                throw e;
            }
        } catch (Throwable th) {
            // A failure skips the OK step and the cleanup below, so the cursor and query are
            // released here before the throwable propagates.
            cursorB.close();
            if (transation != null) {
                transation.t();
            }
            sqlQuery.release();
            throw th;
        }
        cursorB.close();
        if (transation != null) {
            transation.o(f4_2.OK);
        }
        sqlQuery.release();
        if (appChoice != null) {
            found = true;
            selectedPosition = appChoice.position;
        }
    }
}
