/*
 * Handles the agreement screen's buttons, choosing behaviour by mode: 0 accepts, and any other
 * value acts as back. Accepting records analytics and reads the stored data-collection consent. It
 * then swaps the button for a progress view, marks the screen as seen, and hands the consent flag
 * to a DataCollectionTask on the inner tracker's executor. Finally it replaces the agreement
 * screen with MainActivity. Preferences come from PreferencesManager's static getPreferences, and
 * the host activity from the tracker's activityHost.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Random;
import java.util.concurrent.Executor;

import app.analytics.AppUtils;
import tracking.Tracker;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import net.DataCollectionTask;
import preferences.PreferencesManager;

public final class AgreementClickListener implements View.OnClickListener {
    public final int mode;

    public AgreementClickListener(final AgreementActivity agreementActivity, final int mode) {
        this.mode = mode;
        this.activity = agreementActivity;
    }

    public final AgreementActivity activity;

    public final void onClick(final View view) {
        final int n = this.mode;
        final AgreementActivity agreementActivity = this.activity;
        switch (n) {
            default: {
                agreementActivity.onBackPressed();
                return;
            }
            case 0: {
                final Tracker tracker = agreementActivity.tracker;
                tracker.track("agreed");
                ((PreferencesManager)((Tracker)tracker.delegate).delegate).getClass();
                final boolean contains = PreferencesManager.getPreferences().contains("pref_has_user_agreed_to_collect_data");
                // When the consent key was never written, agreedToCollect stays true; only a
                // stored false turns collection off.
                boolean agreedToCollect = true;
                if (contains) {
                    ((PreferencesManager)((Tracker)tracker.delegate).delegate).getClass();
                    agreedToCollect = PreferencesManager.getPreferences().getBoolean("pref_has_user_agreed_to_collect_data", false);
                }
                final AgreementActivity agreementActivity2 = (AgreementActivity)tracker.activityHost;
                // Clearing the listener and hiding the button keep a second tap from running this
                // branch again while the task starts.
                agreementActivity2.agreeButton.setOnClickListener((View.OnClickListener)null);
                agreementActivity2.agreeButton.setVisibility(View.GONE);
                agreementActivity2.progressView.setVisibility(View.VISIBLE);
                ((PreferencesManager)((Tracker)tracker.delegate).delegate).getClass();
                PreferencesManager.getPreferences().edit().putBoolean("pref_has_user_seen_agreement_activity", true).apply();
                final Tracker inner = (Tracker)tracker.delegate;
                ((Executor)inner.executor).execute(new DataCollectionTask(2, inner, agreedToCollect));
                // Analytics only: a disabled tracker logs enabled_with_agreement. An enabled one
                // logs disabled_from_settings when the key holds false, kept_enabled_from_settings
                // when the key is absent, and nothing when it holds true.
                if (!tracker.enabled) {
                    tracker.track("data_collection_enabled_with_agreement");
                }
                else {
                    ((PreferencesManager)((Tracker)tracker.delegate).delegate).getClass();
                    if (PreferencesManager.getPreferences().contains("pref_has_user_agreed_to_collect_data")) {
                        ((PreferencesManager)((Tracker)tracker.delegate).delegate).getClass();
                        if (!PreferencesManager.getPreferences().getBoolean("pref_has_user_agreed_to_collect_data", false)) {
                            tracker.track("data_collection_disabled_from_settings");
                        }
                    }
                    else {
                        tracker.track("data_collection_kept_enabled_from_settings");
                    }
                }
                final AgreementActivity activityHost = (AgreementActivity)tracker.activityHost;
                activityHost.getClass();
                final boolean foreground = MainActivity.isForeground;
                final Intent setFlags = new Intent(activityHost, MainActivity.class);
                // These are Intent.FLAG_ACTIVITY_NEW_TASK, CLEAR_TASK, CLEAR_TOP and SINGLE_TOP.
                // They are OR-ed, so their order does not matter, and together they clear any
                // existing task before MainActivity starts.
                setFlags.addFlags(268435456).addFlags(32768).addFlags(67108864).addFlags(536870912);
                final Random random = AppUtils.random;
                final Bundle bundle = androidx.core.app.ActivityOptionsCompat.makeCustomAnimation(activityHost, R.anim.anim_slide_from_right, R.anim.anim_slide_to_left).toBundle();
                final Object defaultColor = a0.f_2.a;
                androidx.core.content.ContextCompat.startActivity(activityHost, setFlags, bundle);
                // Finishing after the launch ends this activity explicitly instead of leaving it
                // to the flags.
                activityHost.finish();
                return;
            }
        }
    }
}
