package provider

import android.net.Uri
import database.DatabaseTable

/**
 * The content URIs under which the SDK's content provider serves its tables:
 * content://AUTHORITY/TABLE_NAME.
 */
class SdkProviderUris(private val authority: String) {

    fun uriFor(databaseTable: DatabaseTable): Uri =
        Uri.Builder().scheme("content").authority(authority).appendPath(databaseTable.tableName).build()
}
