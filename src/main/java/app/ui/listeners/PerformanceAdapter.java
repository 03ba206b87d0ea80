/*
 * Feeds the app performance screen's pager from the activity's resultItems. getCount reports their
 * number, or 0 while the list is null. getItem creates an AppPerformanceFragment and fills it with
 * the item's database, the activity's result and the page position.
 */
package app.ui.listeners;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.result.AppChoiceLoader;
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;
import speedtest.ui.AppPerformanceFragment;

/** Pages of the app performance screen: one AppPerformanceFragment per chosen app, rated against the activity's result. */
public final class PerformanceAdapter extends FragmentStatePagerAdapter {
    public final AppPerformanceActivity activity;

    public PerformanceAdapter(AppPerformanceActivity activity, FragmentManager fragmentManager) {
        // Only the visible page's fragment is resumed, and off-screen pages may be destroyed and
        // rebuilt later through getItem.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.resultItems == null ? 0 : activity.resultItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        AppPerformanceFragment fragment = new AppPerformanceFragment();
        // Each item must be an AppChoiceLoader, or the cast throws ClassCastException.
        fragment.appPerformance = ((AppChoiceLoader) activity.resultItems.get(position)).database;
        fragment.speedTestResult = activity.result;
        fragment.position = position;
        return fragment;
    }
}
