package sqlite

/** AndroidX SQLite's SupportSQLiteStatement under its shortened name. */
typealias SqliteStatement = androidx.sqlite.db.SupportSQLiteStatement
