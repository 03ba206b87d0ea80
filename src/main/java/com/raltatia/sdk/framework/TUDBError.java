/*
 * A plain enum with no values attached, so each kind is identified only by its member name and its
 * declaration order.
 */
package com.raltatia.sdk.framework;

/** Kinds of database failure that TNAT_DB_ErrorHandler knows how to repair. */
enum TUDBError {
    NOT_DB_ERROR, DB_SQL_EXCEPTION, DB_DISK_FULL, DB_READ_ONLY, DB_DISK_MALFORMED, DB_DISK_IO_ERROR,
    DB_CANTOPEN, DB_SQL_CONSTRAINT_EXCEPTION, DB_LOCKED
}
