/*
 * Reaches Toolbar's package-private menu parts; hideOverflowMenu and overflowPopup need
 * hasPresenter true, or the null presenter throws.
 */
package androidx.appcompat.widget;

import androidx.appcompat.view.menu.MenuPopupHelper;

/** Reads AppCompat's package-private toolbar menu parts (menu view, its presenter's overflow popup) for app.core.MenuHolder. */
public final class ToolbarMenuAccess {
    public static ActionMenuView menuView(Toolbar toolbar) {
        return toolbar.mMenuView;
    }

    /** The presenter Toolbar.setMenu gives its menu view; null before the toolbar has a menu. */
    static ActionMenuPresenter presenter(ActionMenuView menuView) {
        return menuView.getParent() instanceof Toolbar ? ((Toolbar) menuView.getParent()).getOuterActionMenuPresenter() : null;
    }

    public static boolean hasPresenter(ActionMenuView menuView) {
        return presenter(menuView) != null;
    }

    public static boolean hideOverflowMenu(ActionMenuView menuView) {
        return presenter(menuView).hideOverflowMenu();
    }

    public static MenuPopupHelper overflowPopup(ActionMenuView menuView) {
        return presenter(menuView).mOverflowPopup;
    }
}
