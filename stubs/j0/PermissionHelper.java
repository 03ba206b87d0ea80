package j0;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** EasyPermissions' PermissionHelper for a support fragment under a shortened name. */
public final class PermissionHelper {
    public final Fragment host;
    public final Context context;

    private PermissionHelper(Fragment host) {
        this.host = host;
        this.context = host.requireContext();
    }

    public static PermissionHelper newInstance(Fragment host) {
        return new PermissionHelper(host);
    }
}
