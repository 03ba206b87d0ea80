/*
 * Wraps a `DataStore` and exposes the same instance again through `checker`.
 */
package permission

import datastore.DataStore

internal class PermissionHolder(val permissionChecker: DataStore) {
    val checker: DataStore get() = permissionChecker
}
