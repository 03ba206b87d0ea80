package app.db

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/** Room's openHelper and its writableDatabase properties in the getter form BaseQuery calls. */
fun RoomDatabase.getOpenHelper(): SupportSQLiteOpenHelper = openHelper

fun SupportSQLiteOpenHelper.getWritableDatabase(): SupportSQLiteDatabase = writableDatabase
