/*
 * Reports a screen view to AnalyticsTracker whenever the pager selects a page, taking the screen
 * name from SCREENS by position.
 */
package u1;

import android.app.Activity;

import androidx.viewpager2.widget.ViewPager2;

import app.analytics.AnalyticsTracker;

import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

/**
 * Page change callback of MainActivity's pager: each page shown is reported as a screen view
 * under its tab's name (the names MainActivity tracks its monster taps under).
 */
public final class b_2 extends ViewPager2.OnPageChangeCallback {
    /**
     * Indexed by pager position, so order matters: position 1 reports map_and_stats_fragment, and
     * a page at position 4 would report nothing.
     */
    public static final String[] SCREENS = {
        "speedtest_fragment", "map_and_stats_fragment", "coverage_fragment", "history_fragment"};

    public final Activity activity;
    public final MainActivity host;

    public b_2(Activity activity, MainActivity host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void onPageSelected(int position) {
        // The bounds check comes before the array read, so an unexpected position is skipped
        // instead of throwing ArrayIndexOutOfBoundsException.
        if (position >= 0 && position < SCREENS.length) {
            AnalyticsTracker.INSTANCE.reportScreenView(activity, SCREENS[position]);
        }
    }
}
