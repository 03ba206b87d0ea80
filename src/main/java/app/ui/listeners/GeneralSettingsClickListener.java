/*
 * Routes clicks on the general settings screen by type: 0 closes it, 1 flips the swipe switch, and
 * any other value logs a location permission event and opens this app's system details page. The
 * page is started for a result with request code 100, so the activity's result handling can react
 * when the user returns.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.analytics.AnalyticsTracker;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsGeneralActivity;

public final class GeneralSettingsClickListener implements View.OnClickListener {
    public final int type;
    public final SettingsGeneralActivity activity;

    public GeneralSettingsClickListener(SettingsGeneralActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int type = this.type;
        SettingsGeneralActivity activity = this.activity;
        if (type == 0) {
            activity.finish();
        } else if (type == 1) {
            // Toggling the switch, instead of writing the preference, lets the switch's own change
            // listener do the saving.
            activity.swipeSwitch.toggle();
        } else {

            String permissionAction;
            // The label is allow_permission only when both the fine and the coarse check return a
            // value other than 0. If either returns 0, the label is deny_permission.
            if (a0.f_2.a(activity, "android.permission.ACCESS_FINE_LOCATION") != 0 && a0.f_2.a(activity, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                permissionAction = "allow_permission";
            } else {
                permissionAction = "deny_permission";
            }

            AnalyticsTracker.INSTANCE.trackEvent("settings_general_activity", "location_permission", permissionAction);
            type = SettingsGeneralActivity.UNUSED_INT;
            activity.getClass();
            // The data URI is "package:" followed by the activity's package name, for example
            // package:com.example, so the settings page opens on this app.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            StringBuilder packageUri = new StringBuilder();
            packageUri.append("package:");
            SettingsGeneralActivity self = activity.self;
            packageUri.append(self.getPackageName());
            intent.setData(Uri.parse(packageUri.toString()));
            activity.startActivityForResult(intent, 100);
        }
    }
}
