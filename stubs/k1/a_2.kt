package k1

/** AndroidX SimpleSQLiteQuery under its shortened name. */
typealias a_2 = androidx.sqlite.db.SimpleSQLiteQuery
