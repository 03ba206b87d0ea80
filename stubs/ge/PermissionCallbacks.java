package ge;

import java.util.ArrayList;
import java.util.List;

/** EasyPermissions' PermissionCallbacks under a shortened name: the outcome of a permission request. */
public interface PermissionCallbacks {
    void onPermissionsGranted(int requestCode, ArrayList<String> permissions);

    void onPermissionsDenied(int requestCode, List<String> permissions);
}
