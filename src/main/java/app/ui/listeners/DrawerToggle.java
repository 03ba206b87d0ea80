/*
 * Connects a DrawerLayout to the toolbar's drawer icon through ActionBarDrawerToggle. It also lets
 * callers swap that icon and keeps an untyped host reference.
 */
package app.ui.listeners;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * The drawer toggle of MainActivity's toolbar.
 */
public final class DrawerToggle extends ActionBarDrawerToggle {
    public final Object host;

    public DrawerToggle(Activity activity, Object host, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The two strings are announced for accessibility when the drawer opens and closes.
        super(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        this.host = host;
    }

    /** The toolbar's menu icon: with the drawer indicator off, it is the home-as-up icon. */
    public final void setIndicatorIcon(int resId) {
        setHomeAsUpIndicator(resId);
    }
}
