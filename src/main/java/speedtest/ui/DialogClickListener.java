/*
 * Handles clicks on the buttons of the data-usage dialog. Mode 0 acknowledges the dialog; any
 * other mode also opens the system data usage screen. Both paths record an analytics event and,
 * when the checkbox is ticked, set the preference flag for this dialog.
 */
package speedtest.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.Random;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.logging.Logger;
import preferences.PreferencesManager;

public final class DialogClickListener implements View.OnClickListener {

    /**
     * The state of this box decides whether the dialog's flag is stored.
     */
    public final CheckBox checkBox;

    /**
     * 0 selects the acknowledge path; every other value selects the settings path.
     */
    public final int mode;

    public final SpeedtestFragment fragment;

    public DialogClickListener(SpeedtestFragment speedtestFragment, CheckBox checkBox, int mode) {
        this.mode = mode;
        fragment = speedtestFragment;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        int i = mode;
        CompoundButton compoundButton = checkBox;
        switch (i) {
            case 0:
                AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment", "monster_dialog_data_usage", "got_it");
                // The flag is stored only when the box is ticked; an unticked box leaves the
                // preference as it was.
                if (compoundButton.isChecked()) {
                    PreferencesManager.getInstance().getClass();
                    PreferencesManager.setFlag("pref_monster_dialog_data_usage");
                    break;
                }
                break;
            default:
                AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment", "monster_dialog_data_usage", "check_usage");
                if (compoundButton.isChecked()) {
                    PreferencesManager.getInstance().getClass();
                    PreferencesManager.setFlag("pref_monster_dialog_data_usage");
                }
                Context context = fragment.getContext();
                Random random = AppUtils.random;
                try {
                    // Explicit component for the settings app's data usage activity. Where it is
                    // missing, ActivityNotFoundException is thrown; that and IllegalStateException
                    // are logged, and the click ends quietly.
                    Intent intent = new Intent("android.intent.action.MAIN", null);
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                    context.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Logger.logException(e, "Utils");
                    return;
                } catch (IllegalStateException e) {
                    Logger.logException(e, "Utils");
                    return;
                }
        }

    }
}
