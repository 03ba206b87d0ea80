package transport;

import android.net.NetworkCapabilities;

/** Shortened NetworkCapabilities checks. */
public class NetworkTransportChecks {
    public static boolean hasBluetoothTransport(NetworkCapabilities c) { return c.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH); }

    public static boolean hasVpnTransport(NetworkCapabilities c) { return c.hasTransport(NetworkCapabilities.TRANSPORT_VPN); }

    public static boolean hasEthernetTransport(NetworkCapabilities c) { return c.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET); }

    public static boolean hasWifiAwareTransport(NetworkCapabilities c) { return c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE); }

    public static boolean hasLowpanTransport(NetworkCapabilities c) { return c.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN); }

    public static boolean hasUsbTransport(NetworkCapabilities c) { return c.hasTransport(NetworkCapabilities.TRANSPORT_USB); }

    public static boolean isNotMetered(NetworkCapabilities c) { return c.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED); }

    public static boolean isTemporarilyNotMetered(NetworkCapabilities c) { return c.hasCapability(NetworkCapabilities.NET_CAPABILITY_TEMPORARILY_NOT_METERED); }

    /** A carrier network set up for tethering (dial-up networking, DUN). */
    public static boolean isTetheredNetwork(NetworkCapabilities c) { return c.hasCapability(NetworkCapabilities.NET_CAPABILITY_DUN); }
}
