/*
 * Carries the five values exportDatabase hands to ExportDBRunnable; the fields are final and read
 * directly by the runnable, with databaseName holding the product ID and fromStart the allData
 * flag.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

final class TUExportParameterHolder {
    final Context context;
    final String databaseName;
    final SQLiteDatabase dbInstance;
    final String deploymentKey;
    final boolean fromStart;

    public TUExportParameterHolder(Context context, String databaseName, SQLiteDatabase dbInstance, String deploymentKey, boolean fromStart) {
        this.context = context;
        this.databaseName = databaseName;
        this.dbInstance = dbInstance;
        this.deploymentKey = deploymentKey;
        this.fromStart = fromStart;
    }
}
