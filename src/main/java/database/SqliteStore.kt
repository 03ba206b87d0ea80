package database

/** The rows of the SDK's tables in a SQLite database: the same data source as SqliteTableDao. */
typealias SqliteStore = app.database.sqlite.SqliteTableDao
