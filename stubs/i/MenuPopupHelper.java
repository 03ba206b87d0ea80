package i;

/** AppCompat's MenuPopupHelper in the form MenuCallback calls it (its MenuPopup type is package-private): handed on to AppCompat. */
public final class MenuPopupHelper {
    private final androidx.appcompat.view.menu.MenuPopupHelper helper;
    private final Popup popup = new Popup();

    public MenuPopupHelper(androidx.appcompat.view.menu.MenuPopupHelper helper) {
        this.helper = helper;
    }

    public boolean isShowing() {
        return helper.isShowing();
    }

    public Popup getPopup() {
        return popup;
    }

    /** The helper's shown popup. */
    public final class Popup {
        public void dismiss() {
            helper.dismiss();
        }
    }
}
