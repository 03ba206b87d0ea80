/*
 * Dispatches clicks on the main settings screen by type. Type 0 closes it, type 1 opens general
 * settings, and type 2 opens data collection settings, both with a slide-from-right animation.
 * Type 3 toggles the monster switch, and any other value toggles the holiday switch. The toggle
 * cases apply the switch's new state through the same static helpers that SettingsCheckedListener
 * uses.
 */
package app.ui.listeners;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsActivity;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsDataCollectionActivity;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsGeneralActivity;
import preferences.PreferencesManager;

public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int type;

    public SettingsClickListener(SettingsActivity activity, int flag) {
        super();
        this.type = flag;
        this.activity = activity;
    }

    @Override
    public void onClick(View p0) {
        final int flag = this.type;
        final SettingsActivity activity = this.activity;

        switch (flag) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.startActivity(
                        new Intent(activity, SettingsGeneralActivity.class),
                        ActivityOptions
                                .makeCustomAnimation(activity, R.anim.anim_slide_from_right, R.anim.anim_slide_to_left)
                                .toBundle());
                break;
            case 2:
                PreferencesManager manager = PreferencesManager.getInstance();
                manager.getClass();
                // The stored consent defaults to false when the key has never been written, so a
                // fresh install opens the screen in the off state.
                boolean value = PreferencesManager.getPrefs().getBoolean("pref_has_user_agreed_to_collect_data", false);
                Intent intent = new Intent(activity, SettingsDataCollectionActivity.class);
                // Passing false for EXTRAS_FROM_GDPR_AGREEMENT marks this as the settings entry,
                // not the agreement flow, which decides which CheckedChangeListener branch runs
                // there.
                intent.putExtra("EXTRAS_FROM_GDPR_AGREEMENT", false);
                intent.putExtra("EXTRAS_GDPR_STATE", value);
                activity.startActivity(intent,
                        ActivityOptions.makeCustomAnimation(activity,
                                R.anim.anim_slide_from_right, R.anim.anim_slide_to_left).toBundle());
                break;
            case 3:
                // The switch is toggled first and then read back, so the helper receives the state
                // after the flip; for example, off becomes true.
                activity.monsterSwitch.toggle();
                SettingsActivity.setMonsterVisible(activity, activity.monsterSwitch.isChecked());
                break;
            // Type 4 and any other unmatched value land here.
            default:
                activity.holidaySwitch.toggle();
                SettingsActivity.setHolidayMode(activity, activity.holidaySwitch.isChecked());
        }
    }
}
