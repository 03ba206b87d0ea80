package k1

/** AndroidX SupportSQLiteDatabase under its shortened name. */
typealias b_2 = androidx.sqlite.db.SupportSQLiteDatabase
