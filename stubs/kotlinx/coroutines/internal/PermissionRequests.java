package kotlinx.coroutines.internal;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

import ge.PermissionCallbacks;
import ge.PermissionRequest;

/**
 * EasyPermissions' requestPermissions and onRequestPermissionsResult under a shortened name: held
 * permissions are reported at once, others are asked for (after the rationale when Android says so),
 * and the answers reach the fragment's PermissionCallbacks.
 */
public final class PermissionRequests {
    private PermissionRequests() {}

    @SuppressWarnings("deprecation")
    public static void request(PermissionRequest request) {
        Fragment host = request.helper.host;
        // When every permission is already held, EasyPermissions also runs the host's
        // @AfterPermissionGranted methods; here only onPermissionsGranted is called.
        if (a_2.f(request.helper.context, request.permissions)) {
            if (host instanceof PermissionCallbacks) {
                ((PermissionCallbacks) host).onPermissionsGranted(request.requestCode, new ArrayList<>(Arrays.asList(request.permissions)));
            }
            return;
        }
        boolean rationale = false;
        for (String permission : request.permissions) {
            rationale |= host.shouldShowRequestPermissionRationale(permission);
        }
        if (!rationale) {
            host.requestPermissions(request.permissions, request.requestCode);
            return;
        }
        new AlertDialog.Builder(request.helper.context, request.theme)
                .setMessage(request.rationale)
                .setPositiveButton(request.positiveButtonText, (d, w) -> host.requestPermissions(request.permissions, request.requestCode))
                .setNegativeButton(request.negativeButtonText, (d, w) -> {
                    // EasyPermissions first calls RationaleCallbacks.onRationaleDenied when the
                    // host implements it; this stub goes straight to onPermissionsDenied.
                    if (host instanceof PermissionCallbacks) {
                        ((PermissionCallbacks) host).onPermissionsDenied(request.requestCode, Arrays.asList(request.permissions));
                    }
                })
                .show();
    }

    /** Splits the answers into granted and denied and tells the callbacks. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallbacks callbacks) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }
}
