package data

import androidx.room.RoomDatabase

/** Callback of the speed_frontend database; it adds nothing to Room's own create and open steps. */
class SpeedTestDatabaseCallback : RoomDatabase.Callback()
