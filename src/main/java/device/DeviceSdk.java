package device;

import android.os.Build;

/** API-level checks for the running device. */
public final class DeviceSdk {
    public final int sdkInt = Build.VERSION.SDK_INT;

    public DeviceSdk() {}

    public DeviceSdk(int unused) {}

    /** Android 12 (API 31) and later: the system splash screen API. */
    public boolean isSupported() {
        return sdkInt >= 31;
    }
}
