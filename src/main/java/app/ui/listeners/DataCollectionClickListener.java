/*
 * Handles clicks on the data-collection settings screen: type 0 closes the activity, and any other
 * type only logs an analytics event.
 */
package app.ui.listeners;

import android.view.View;

import app.analytics.AnalyticsTracker;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsDataCollectionActivity;

public final class DataCollectionClickListener implements View.OnClickListener {
    public final SettingsDataCollectionActivity activity;
    public final int type;

    public DataCollectionClickListener(SettingsDataCollectionActivity activity, int flag) {
        super();
        this.type = flag;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final int flag = this.type;
        final SettingsDataCollectionActivity activity = this.activity;

        // CheckedChangeListener builds this with type 1 for the privacy policy text, so that tap
        // logs the event and does not finish the screen.
        if (flag == 0) {
            activity.finish();
        } else {
            AnalyticsTracker.INSTANCE.trackEvent("privacy_policy_visit_link_setting");
        }
    }
}
