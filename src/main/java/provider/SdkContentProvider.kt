/*
 * Maps each content URI to a table by its first path segment and runs the call on the SDK's
 * writable database, which it fetches anew on every call.
 */
package provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import locator.SdkHolder

/**
 * The task SDK's content provider: serves the tables of the SDK's database under
 * content://AUTHORITY/TABLE_NAME ([SdkProviderUris]), which ContentProviderDataSource reads and writes.
 */
class SdkContentProvider : ContentProvider() {

    private fun database(): SQLiteDatabase = SdkHolder.instance.getLocalDataSource().writableDatabase

    /**
     * A Uri with no path segment makes this throw.
     */
    private fun tableOf(uri: Uri): String = uri.pathSegments[0]

    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
    ): Cursor = database().query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // A row that clashes on a unique key replaces the old one; the returned Uri ends in the
        // new row id, or in -1 if the insert failed.
        val id = database().insertWithOnConflict(tableOf(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        database().update(tableOf(uri), values, selection, selectionArgs)

    /**
     * A null selection becomes "1", which matches every row, so the count of removed rows is
     * returned.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        database().delete(tableOf(uri), selection ?: "1", selectionArgs)

    override fun getType(uri: Uri): String? = null
}
