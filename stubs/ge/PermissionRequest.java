package ge;

import j0.PermissionHelper;

/** EasyPermissions' PermissionRequest under a shortened name: what to ask for and the rationale dialog's texts. */
public final class PermissionRequest {
    public final PermissionHelper helper;
    public final String[] permissions;
    public final int requestCode;
    public final String rationale;
    public final String positiveButtonText;
    public final String negativeButtonText;
    public final int theme;

    public PermissionRequest(PermissionHelper helper, String[] permissions, int requestCode, String rationale,
                             String positiveButtonText, String negativeButtonText, int theme) {
        this.helper = helper;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.rationale = rationale;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.theme = theme;
    }
}
