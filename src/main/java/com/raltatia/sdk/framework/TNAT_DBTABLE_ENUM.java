/*
 * Pairs each table name with its CREATE query, so a caller can iterate values() and create the
 * tables in declaration order.
 */
package com.raltatia.sdk.framework;

/**
 * The tables of the "TNData" database, in creation order, each with its CREATE statement from
 * TNAT_DB_Tables.
 */
enum TNAT_DBTABLE_ENUM {
    /**
     * Declaration order is the order values() returns, so moving a constant changes the creation
     * order.
     */
    DEVICE(TNAT_DB_Tables.DATABASE_TABLE_DEVICE, TNAT_DB_Tables.DATABASE_CREATE_DEVICE),
    CONNECTION(TNAT_DB_Tables.DATABASE_TABLE_CONNECTION, TNAT_DB_Tables.DATABASE_CREATE_CONNECTION),
    QOS(TNAT_DB_Tables.DATABASE_TABLE_QOS, TNAT_DB_Tables.DATABASE_CREATE_QOS),
    WIFI(TNAT_DB_Tables.DATABASE_TABLE_WIFI, TNAT_DB_Tables.DATABASE_CREATE_WIFI),
    VIDEO_ABR(TNAT_DB_Tables.DATABASE_TABLE_VIDEO_ABR, TNAT_DB_Tables.DATABASE_CREATE_VIDEO_ABR),
    VIDEO(TNAT_DB_Tables.DATABASE_TABLE_VIDEO, TNAT_DB_Tables.DATABASE_CREATE_VIDEO),
    SECONDARY_CELL_INFO(TNAT_DB_Tables.DATABASE_TABLE_SECONDARY_CELL_INFO, TNAT_DB_Tables.DATABASE_CREATE_SECONDARY_CELL_INFO);

    private final String tableName;
    private final String query;

    TNAT_DBTABLE_ENUM(String tableName, String query) {
        this.tableName = tableName;
        this.query = query;
    }

    /**
     * Package-private accessors; both strings come unchanged from TNAT_DB_Tables.
     */
    String getTableName() { return tableName; }

    String getQuery() { return query; }
}
