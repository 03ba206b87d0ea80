package capability;

import android.net.NetworkCapabilities;

/** Shortened NetworkCapabilities checks. */
public class NetworkTypeChecks {
    public static boolean hasCellularTransport(NetworkCapabilities c) { return c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR); }

    public static boolean hasWifiTransport(NetworkCapabilities c) { return c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI); }

    public static boolean hasInternetCapability(NetworkCapabilities c) { return c.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET); }
}
