/*
 * Shared base activity that installs a Toolbar as the support action bar and exposes it through
 * ActionBarHandle. It also holds an optional snowfall animator that stays null until assigned.
 */
package app.ui.listeners;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.ActionBarHandle;

/** Base of the app's activities. */
public abstract class BaseActivity extends AppCompatActivity {
    /** The settings screen's holiday snowfall, made once the content view has its size. */
    public app.animation2.SnowfallAnimator snowfallAnimator;

    public void setActionToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public ActionBarHandle getActionBarHandle() {
        // A new wrapper is made on each call; before setActionToolbar it may wrap a null action
        // bar.
        return new ActionBarHandle(getSupportActionBar());
    }
}
