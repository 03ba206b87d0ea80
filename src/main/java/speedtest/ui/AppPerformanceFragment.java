/*
 * Shows how well one category of apps is expected to perform for a speed test result. It uses the
 * result the caller gave, or the latest stored test, and rates the category's requirements against
 * it. That rating colors the title, the name and the card background, and each app in the category
 * is rated in turn into a map used to fill a grid. The caller sets the public fields before the
 * view is created. populateGrid then sizes the grid and queues a BackgroundTaskRunner on it, and
 * PerformanceGridResizer later reads rowCount and gridLayout back from this fragment.
 */
package speedtest.ui;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.analytics.PerformanceColors;
import app.analytics.ResourceLookup;
import app.result.SpeedTestResult;
import app.speedtest.apps.AppConfig;
import app.speedtest.apps.AppPerformance;
import app.speedtest.apps.PerformanceRating;
import app.task.BackgroundTaskRunner;
import app.logging.Logger;
import app.interfaces.ActivityHost;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

public class AppPerformanceFragment extends Fragment {

    private static final String TAG = "AppPerformanceFragment";

    /**
     * Category shown here. It must be set before onCreateView; if it is null, the setup inside the
     * try block stops at its first use and the failure is only logged.
     */
    public AppPerformance appPerformance;

    public GridLayout gridLayout;

    /**
     * Result to rate against; when left null, onCreateView loads the latest stored test instead.
     */
    public SpeedTestResult speedTestResult;

    /**
     * Builds the shared-element transition names "Icon_<position>" and "Name_<position>"; stays -1
     * when the caller sets none.
     */
    public int position = -1;

    /**
     * Grid size written by populateGrid and read back after layout to decide whether cells must
     * shrink.
     */
    public int columnCount;

    public int rowCount;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_app_performance, container, false);
        // Falling back to the most recent test in the database lets the fragment be shown without
        // a result passed in.
        if (speedTestResult == null) {
            speedTestResult = SpeedTestDatabase.getInstance(getContext()).appChoiceDao().getLatestTest();
        }
        // A missing view or unset field throws NullPointerException here. It is logged and the
        // rest of this block is skipped, but the transition names and the host callback below
        // still run.
        try {
            gridLayout = (GridLayout) root.findViewById(R.id.activityPerformancesGridLayout);
            TextView titleView = (TextView) root.findViewById(R.id.tvExpected_performance_title);
            TextView nameView = (TextView) root.findViewById(R.id.tvName);
            TextView valueView = (TextView) root.findViewById(R.id.tvExpected_performance_value);
            nameView.setText(appPerformance.name);
            AppPerformance appPerformance = this.appPerformance;
            SpeedTestResult speedTestResult = this.speedTestResult;
            int color;
            // One overall rating of the category's requirements drives both the label and the
            // colors below.
            PerformanceRating rating = AppPerformance.evaluate(appPerformance.requirements, speedTestResult);
            // Values 1 to 3 share one color and differ only in text, while 0 and 4 get their own
            // colors; any unknown value falls to the "poor" text. For example, value 2 shows the
            // "good" string in circular_text_view_color1.
            switch (rating.getValue()) {
                case 0:
                    valueView.setText(getContext().getResources().getString(R.string.result_awesome));
                    color = R.color.circular_text_view_color4;
                    break;
                case 1:
                    valueView.setText(getContext().getResources().getString(R.string.result_very_good));
                    color = R.color.circular_text_view_color1;
                    break;
                case 2:
                    valueView.setText(getContext().getResources().getString(R.string.result_good));
                    color = R.color.circular_text_view_color1;
                    break;
                case 3:
                default:
                    valueView.setText(getContext().getResources().getString(R.string.result_poor));
                    color = R.color.circular_text_view_color1;
                    break;
                case 4:
                    valueView.setText(getContext().getResources().getString(R.string.result_rocket));
                    color = R.color.circular_text_view_color5;
                    break;
            }
            valueView.setTextColor(getResources().getColor(color));
            nameView.setTextColor(getResources().getColor(color));
            titleView.setTextColor(getResources().getColor(color));
            AppPerformance performance = this.appPerformance;
            Context context = getContext();
            // The drawable name is derived from the icon file, so "chat.png" becomes "icon_chat".
            int resourceId = ResourceLookup.getResourceId("icon_" + performance.iconFile.replace(".png", ""), context, Drawable.class);
            ((ImageView) root.findViewById(R.id.ivAppLogo)).setImageResource(resourceId);
            Drawable background = root.findViewById(R.id.appInfoContainer).getBackground();
            int colorForPerformance = PerformanceColors.INSTANCE.getColorForPerformance(rating);
            // API 29 added BlendModeColorFilter; older versions get the same SRC_ATOP tint through
            // the PorterDuff form.
            if (Build.VERSION.SDK_INT >= 29) {
                background.setColorFilter(new BlendModeColorFilter(colorForPerformance, BlendMode.SRC_ATOP));
            } else {
                background.setColorFilter(colorForPerformance, PorterDuff.Mode.SRC_ATOP);
            }
            populateGrid(root);
        } catch (NullPointerException e) {
            Logger.logException(e, TAG);
        }

        // Transition names need API 21 (LOLLIPOP).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            root.findViewById(R.id.ivAppLogo).setTransitionName("Icon_" + position);
            root.findViewById(R.id.tvName).setTransitionName("Name_" + position);
        }
        ((ActivityHost) getContext()).onFragmentAttached(this);
        return root;
    }

    /**
     * Rates each app of the category against the result, clears the grid, sets its column and row
     * counts, and queues the follow-up work on the grid instead of doing it inside this call.
     */
    public final void populateGrid(View view) {
        GridLayout gridLayout;
        Map map;
        AppPerformance appPerformance = this.appPerformance;
        SpeedTestResult speedTestResult = this.speedTestResult;
        appPerformance.getClass();
        if (speedTestResult == null) {
            map = null;
        } else {
            // Each AppConfig key holds its own rating; because this is a HashMap, equal configs
            // collapse onto one entry.
            map = new HashMap();
            Iterator it = appPerformance.apps.iterator();
            while (it.hasNext()) {
                AppConfig appConfig = (AppConfig) it.next();
                map.put(appConfig, AppPerformance.evaluate(appConfig.requirements, speedTestResult));
            }
        }
        gridLayout = (GridLayout) view.findViewById(R.id.activityPerformancesGridLayout);
        gridLayout.removeAllViews();
        gridLayout.destroyDrawingCache();
        // More than one app gives two columns, and rows round up: 5 apps give 2 columns and 3
        // rows, while 1 app gives 1 by 1.
        int columns = map.keySet().size() > 1 ? 2 : 1;
        this.columnCount = columns;
        this.rowCount = (map.keySet().size() + 1) / 2;
        int size = map.keySet().size();
        // Exactly two apps are stacked in one column of two rows, not one row of two.
        if (size == 2) {
            this.columnCount = 1;
            this.rowCount = 2;
        }
        gridLayout.setColumnCount(this.columnCount);
        gridLayout.setRowCount(this.rowCount);
        // View.post runs the runner later on the UI thread, after this method has returned and the
        // grid carries its new counts.
        gridLayout.post(new BackgroundTaskRunner(this, map, gridLayout, 21));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
