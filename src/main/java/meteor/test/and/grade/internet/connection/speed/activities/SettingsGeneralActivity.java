/*
 * Shows general settings: a swipe-to-open-menu switch stored in pref_swipe_menu and, on API 23 and
 * above, the location permission status with a button to change it. refreshLocationStatus sets the
 * status text, its color and the button label from two permission checks. It runs in onCreate and
 * again when a result for request code 100 arrives, so the screen stays in step with the
 * permission state.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import a0.f_2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.analytics.AppUtils;
import app.analytics.PerformanceColors;

import logging.Logger;

import meteor.test.and.grade.internet.connection.speed.R;

import preferences.PreferencesManager;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.CheckedChangeListener;
import app.ui.listeners.GeneralSettingsClickListener;

public class SettingsGeneralActivity extends BaseActivity {
    public SwitchCompat swipeSwitch;
    public SettingsGeneralActivity self;
    public Button locationButton;
    public TextView locationStatus;
    public static final int UNUSED_INT = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings_general);
        this.self = this;
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbarGeneralSettingsActivity);
        toolbar.setTitle(this.getString(R.string.general_settings));
        this.setSupportActionBar(toolbar);

        try {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Logger.logError(e, "SettingsGeneralActivity");
        }

        this.getSupportActionBar().show();
        toolbar.setNavigationOnClickListener(new GeneralSettingsClickListener(this, 0));
        this.swipeSwitch = (SwitchCompat)this.findViewById(R.id.swSwipeToOpenMenu);
        PreferencesManager.getInstance().getClass();
        // The switch defaults to off when the preference was never saved. Its state is loaded
        // before the listener is attached, so loading it does not fire the listener.
        this.swipeSwitch.setChecked(PreferencesManager.getPreferences().getBoolean("pref_swipe_menu", false));
        this.swipeSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        TextView swipeTitle = (TextView)this.findViewById(R.id.tvSwipeToOpenMenuTitle);
        swipeTitle.setClickable(true);
        swipeTitle.setOnClickListener(new GeneralSettingsClickListener(this, 1));
        this.locationStatus = (TextView)this.findViewById(R.id.tvLocationStatus);
        this.locationButton = (Button)this.findViewById(R.id.btChangeLocationPermission);
        this.locationButton.setOnClickListener(new GeneralSettingsClickListener(this, 2));
        // Runtime permissions start at API 23. On older versions the whole permission group is
        // hidden and the status is never refreshed.
        if (Build.VERSION.SDK_INT >= 23) {
            this.refreshLocationStatus();
        } else {
            this.findViewById(R.id.permissionGroup).setVisibility(View.GONE);
        }

    }

    /**
     * The status reads off only when both the fine and coarse checks return nonzero; a 0 from
     * either one counts as on. Both colors come from theme attributes, so they follow the applied
     * theme.
     */
    public final void refreshLocationStatus() {
        if (f_2.a(this, "android.permission.ACCESS_FINE_LOCATION") != 0 && f_2.a(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            this.locationStatus.setText(R.string.location_access_is_off);
            this.locationStatus.setTextColor(PerformanceColors.INSTANCE.getAttrColor(this, R.attr.settings_text_permission_denied));
            this.locationButton.setText(R.string.settings_allow_permission);
        } else {
            this.locationStatus.setText(R.string.location_access_is_on);
            this.locationStatus.setTextColor(PerformanceColors.INSTANCE.getAttrColor(this, R.attr.settings_text_permission_granted));
            this.locationButton.setText(R.string.settings_deny_permission);
        }
    }

    /**
     * Refreshes the status for request code 100 whatever the result code, so the text and button
     * label are correct on return.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            this.refreshLocationStatus();
        }

    }
}
