package platform

import android.os.Build

/** Whether the registration info parcel carries the extra int (Android 10 and later). */
open class DeviceSupport {
    open fun isExtendedParcelSupported(): Boolean = Build.VERSION.SDK_INT >= 29
}
