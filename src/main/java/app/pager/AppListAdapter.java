/*
 * Binds a list of items to RecyclerView rows. An AppPerformance item becomes an app row with its
 * name, a drawable found from its icon file name and, when enabled, a rating ring computed from
 * latestTest. Any other item becomes an add-apps row. The caller sets the public fields before the
 * list is drawn: a() gives the count, f() inflates a row sized from rowWidth and e() fills it.
 * Taps on app rows go to AppRowClickListener, which reads fragment and performanceSource back from
 * this adapter.
 */
package app.pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.ResourceLookup;
import app.core.AddAppClickListener;
import app.result.SpeedTestResult;
import app.speedtest.apps.AppPerformance;
import speedtest.ui.MonsterDialogCallback;
import speedtest.ui.SpeedTestDialogCallback;

import f1.l0_2;
import f1.m1_2;

import java.util.List;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * Lists the app logos and the prev result's rating
 */
public final class AppListAdapter extends l0_2 {

    /**
     * Items to list: {@link AppPerformance} entries are shown as app rows,
     * any other item as the row for adding apps.
     */
    public List items;

    /**
     * Gives the row click listener access to the speed test fragment.
     */
    public MonsterDialogCallback fragment;

    /**
     * App rows react to taps only while this is set.
     */
    public SpeedTestDialogCallback performanceSource;

    /** Result the performance rings are computed from. */
    public SpeedTestResult latestTest;

    /** Whether the performance rings are shown. */
    public boolean showPerformance = false;

    /**
     * Used to resolve each app's icon name into a drawable id during binding.
     */
    public final Context context;
    public final int layoutRes = R.layout.fragment_speedtest_app_row;
    /**
     * Width the rows are sized against; zero or less keeps the width set in the layout file.
     */
    public final int rowWidth;

    public AppListAdapter(Context context, int rowWidth) {
        this.context = context;
        this.rowWidth = rowWidth;
    }

    @Override
    public final int a() {
        // A null list counts as empty, so nothing is bound until items is set.
        return items != null ? items.size() : 0;
    }

    @Override
    public final void e(m1_2 viewHolder, int position) {
        AppRowHolder holder = (AppRowHolder) viewHolder;
        // Only positions within the items list are bound.
        if (position>=0 && position<items.size()) {
            Object item = items.get(position);
            boolean isApp = item instanceof AppPerformance;
            if (isApp) {
                AppPerformance appPerformance = (AppPerformance) item;
                holder.nameView.setText(appPerformance.name);
                // The drawable name is "icon_" plus the icon file name with every ".png" removed,
                // so "maps.png" resolves to icon_maps.
                int iconId = ResourceLookup.getResourceId("icon_" + (appPerformance.iconFile.replace(".png", "")), context, Drawable.class);
                holder.logoView.setImageResource(iconId);
                holder.logoView.setBackgroundResource(R.drawable.shape_circle_white);
                holder.a.setTag(appPerformance);
                // INVISIBLE rather than GONE keeps the ring's space, so app rows keep the same
                // layout whether or not ratings are shown.
                int showViewAsInt = showPerformance ? View.VISIBLE : View.INVISIBLE;
                holder.performanceView.setVisibility(showViewAsInt);
                if (latestTest!=null)
                    holder.performanceView.setPerformance(AppPerformance.evaluate(appPerformance.requirements,latestTest));
                // Each bind makes a new listener holding this holder and the position it was bound
                // at.
                AppRowClickListener listener = new AppRowClickListener(this, holder, position);
                holder.containerView.setOnClickListener(listener);

            } else {
                holder.nameView.setText(R.string.add_apps);
                holder.performanceView.setVisibility(View.INVISIBLE);
                holder.logoView.setImageResource(R.drawable.plus);
                holder.logoView.setBackgroundResource(R.drawable.circle_transparent_white_border);
                AddAppClickListener addAppListener = new AddAppClickListener(this, 15);
                holder.containerView.setOnClickListener(addAppListener);
            }
        }
    }

    @Override
    public final m1_2 f(RecyclerView parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        if (rowWidth > 0) {
            LinearLayoutCompat row = (LinearLayoutCompat) view.findViewById(R.id.mainContainer);
            if (row!=null) {
                ViewGroup.LayoutParams params = row.getLayoutParams();
                if (params != null) {
                    // Each row gets rowWidth divided by 3.4, truncated, so 1020 pixels gives 300
                    // and about three and a third rows fit across.
                    params.width = (int) (rowWidth / 3.4f);
                    row.setLayoutParams(params);
                }
            }
        }
        return new AppRowHolder(view);
    }
}
