/*
 * Forwards switch changes on the main settings screen to static SettingsActivity helpers: type 0
 * sets monster visibility, and any other type sets holiday mode.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import meteor.test.and.grade.internet.connection.speed.activities.SettingsActivity;

public final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final SettingsActivity activity;

    public SettingsCheckedListener(SettingsActivity activity, int flag) {
        super();
        this.type = flag;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton p0, boolean flag) {
        final int value = type;
        final SettingsActivity activity = this.activity;

        // The new checked state is passed through unchanged, so the helpers see exactly what the
        // user selected.
        if (value == 0) {
            SettingsActivity.setMonsterVisible(activity, flag);
        } else {
            SettingsActivity.setHolidayMode(activity, flag);
        }
    }
}
