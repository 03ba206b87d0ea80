package app.runner;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.ToolbarMenuAccess;
import i.MenuPopupHelper;

/** AppCompat's package-private ActionMenuPresenter of a toolbar's menu view, in the form MenuCallback calls it: handed on to AppCompat. */
public final class ActionMenuPresenter {
    private final ActionMenuView menuView;

    public ActionMenuPresenter(ActionMenuView menuView) {
        this.menuView = menuView;
    }

    public boolean hideOverflowMenu() {
        return ToolbarMenuAccess.hideOverflowMenu(menuView);
    }

    public MenuPopupHelper getOverflowPopup() {
        androidx.appcompat.view.menu.MenuPopupHelper popup = ToolbarMenuAccess.overflowPopup(menuView);
        return popup == null ? null : new MenuPopupHelper(popup);
    }
}
