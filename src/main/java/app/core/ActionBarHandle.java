/*
 * Forwards each call straight to the wrapped AppCompat ActionBar, which changes at once.
 * setDisplayHomeAsUp can switch the up arrow either way, while applyHomeDisplay only ever turns
 * home display on.
 */
package app.core;

import androidx.appcompat.app.ActionBar;

/**
 * The activity's action bar, as the screens set it up.
 */
public final class ActionBarHandle {
    public final ActionBar actionBar;

    public ActionBarHandle(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public final void setDisplayHomeAsUp(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    public final void applyHomeDisplay() {
        actionBar.setDisplayShowHomeEnabled(true);
    }

    public final void setTitleResource(int resId) {
        actionBar.setTitle(resId);
    }
}
