package database

/** Room's RoomDatabase under its shortened name. */
typealias RoomDatabase = androidx.room.RoomDatabase
