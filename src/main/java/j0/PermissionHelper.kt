package j0

import androidx.fragment.app.Fragment

/** Asks a fragment whether the rationale for a permission should be shown. */
class PermissionHelper private constructor(val fragment: Fragment) {

    fun checkPermission(permission: String): Boolean =
        fragment.shouldShowRequestPermissionRationale(permission)

    companion object {
        @JvmStatic
        fun newInstance(fragment: Fragment) = PermissionHelper(fragment)
    }
}
