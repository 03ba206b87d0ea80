/*
 * Answers network questions for the h_2 interface from the NetworkCapabilities of the device's
 * current network. Most getters pass a minimum SDK level and an Android capability or transport id
 * to hasCapability or hasTransport. Those return null when the SDK is too low or no capabilities
 * can be obtained, and the platform's answer otherwise. Every such call runs
 * getNetworkCapabilities afresh, which checks ACCESS_NETWORK_STATE before asking
 * ConnectivityManager. The networkCapabilities field given to the constructor is read only by X.
 */
package devicestatus;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.raltatia.sdk.common.measurements.base.h_2;

import java.util.Arrays;

import permission.PermissionHolder;
import device.DeviceSdk;

public final class NetworkStatus implements h_2 {

    public final PermissionHolder permissionChecker;
    public final ConnectivityManager connectivityManager;
    public final DeviceSdk deviceInfo;
    public final NetworkCapabilities networkCapabilities;

    public NetworkStatus(ConnectivityManager connectivityManager,
                         PermissionHolder permissionChecker, DeviceSdk deviceInfo, NetworkCapabilities networkCapabilities) {
        this.connectivityManager = connectivityManager;
        this.permissionChecker = permissionChecker;
        this.deviceInfo = deviceInfo;
        this.networkCapabilities = networkCapabilities;
    }

    @Override
    public final Boolean b() {
        return hasCapability(21, 9);
    }

    @Override
    public final Boolean M() {
        return hasTransport(21, 0);
    }

    @Override
    public final Boolean O() {
        return hasCapability(21, 1);
    }

    @Override
    public final Boolean a0() {
        return hasTransport(21, 1);
    }

    @Override
    public final Boolean p() {
        return hasCapability(21, 11);
    }

    @Override
    public final Boolean A() {
        return hasCapability(21, 10);
    }

    @Override
    public final Boolean d() {
        return hasCapability(21, 5);
    }

    @Override
    public final Boolean e0() {
        return hasCapability(21, 13);
    }

    @Override
    public final Boolean B() {
        return hasTransport(21, 2);
    }

    @Override
    public final Boolean r() {
        return hasCapability(21, 0);
    }

    @Override
    public final Boolean D() {
        return hasTransport(21, 4);
    }

    @Override
    public final Boolean H() {
        return hasCapability(21, 4);
    }

    @Override
    public final Boolean Y() {
        return hasCapability(21, 15);
    }

    @Override
    public final String X() {
        // Reads the constructor's networkCapabilities rather than doing a fresh lookup, and
        // returns null when canListCapabilities is false.
        if (deviceInfo.canListCapabilities()) {
            // Arrays.toString gives text like "[12, 13]", and removing the spaces yields
            // "[12,13]".
            return Arrays.toString(networkCapabilities.getCapabilities())
                    .replaceAll(" ", "");
        } else {
            return null;
        }
    }

    @Override
    public final Boolean J() {
        return hasTransport(21, 3);
    }

    @Override
    public final Boolean j() {
        return hasCapability(21, 3);
    }

    @Override
    public final Boolean u() {
        return hasCapability(21, 2);
    }

    public final NetworkCapabilities getNetworkCapabilities() {
        Boolean hasAccessNetworkState =
                permissionChecker.getPermissionChecker().hasPermission("android.permission.ACCESS_NETWORK_STATE");
        // A null answer from the permission check is treated as allowed; only an explicit false
        // stops the lookup.
        if (hasAccessNetworkState != null && !hasAccessNetworkState) {
            return null;
        }
        if (connectivityManager != null) {
            // On SDK 21 and 22, take the first connected network
            if ((deviceInfo.sdkInt == 21) || (deviceInfo.sdkInt == 22)) {
                // Takes the first network whose NetworkInfo reports connected. If none is
                // connected, control falls through to the active network path below.
                for (Network network : connectivityManager.getAllNetworks()) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        return connectivityManager.getNetworkCapabilities(network);
                    }
                }
            }
            // On SDK levels other than 21 and 22 this is the only route. When canGetActiveNetwork
            // is false, or connectivityManager is null, the result is null.
            if (deviceInfo.canGetActiveNetwork()) {
                return connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            }
        }
        return null;
    }

    @Override
    public final Integer R() {
        NetworkCapabilities networkCapabilities = getNetworkCapabilities();
        // Returns the link downstream bandwidth in kbps, or null when capabilities are
        // unavailable; i below does the same for upstream.
        return networkCapabilities != null ? networkCapabilities.getLinkDownstreamBandwidthKbps() : null;
    }

    @Override
    public final Integer i() {
        NetworkCapabilities networkCapabilities = getNetworkCapabilities();
        return networkCapabilities != null ? networkCapabilities.getLinkUpstreamBandwidthKbps() : null;
    }

    @Override
    public final Boolean C() {
        return hasCapability(21, 6);
    }

    @Override
    public final Boolean Q() {
        return hasCapability(21, 7);
    }

    @Override
    public final Boolean s() {
        return hasCapability(21, 14);
    }

    @Override
    public final Boolean f0() {
        return hasCapability(21, 12);
    }

    @Override
    public final Boolean I() {
        // From here on the minimum levels vary (28, 31, 27, 23, 26), so these queries return null
        // on more older devices than the level-21 ones.
        return hasCapability(28, 21);
    }

    @Override
    public final Boolean b0() {
        return hasCapability(31, 29);
    }

    @Override
    public final Boolean c0() {
        return hasCapability(21, 8);
    }

    @Override
    public final Boolean o() {
        return hasCapability(28, 19);
    }

    @Override
    public final Boolean K() {
        return hasCapability(28, 20);
    }

    @Override
    public final Boolean U() {
        return hasCapability(28, 18);
    }

    @Override
    public final Boolean w() {
        return hasCapability(31, 32);
    }

    @Override
    public final Boolean v() {
        return hasTransport(27, 6);
    }

    @Override
    public final Boolean c() {
        return hasCapability(23, 16);
    }

    @Override
    public final Boolean h() {
        return hasCapability(23, 17);
    }

    @Override
    public final Boolean l() {
        return hasTransport(26, 5);
    }

    public final Boolean hasTransport(int api, int transport) {
        // The SDK gate runs before any lookup. For example, hasTransport(27, 6) returns null at
        // once on sdkInt 26, while on 30 it queries the current network.
        if (deviceInfo.sdkInt < api) return null;
        NetworkCapabilities capabilities = getNetworkCapabilities();
        // Returning null rather than false keeps "unknown" distinct from "transport absent" for
        // callers.
        return capabilities != null ? capabilities.hasTransport(transport) : null;
    }

    public final Boolean hasCapability(int api, int capability) {
        if (deviceInfo.sdkInt < api) return null;
        NetworkCapabilities capabilities = getNetworkCapabilities();
        // Applies the same null-versus-false rule as hasTransport, here to capability ids.
        return capabilities != null ? capabilities.hasCapability(capability) : null;
    }
}
