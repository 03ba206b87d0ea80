/*
 * Shows ResultPresenter items as history rows of a single view type. Each row is inflated from
 * history_row_header and given the adapter's HistoryPresenter. Binding copies the result's name
 * into both the editable and the plain name view, shows the presenter's relative time and overall
 * rating, and attaches a RowClickListener to the row.
 */
package app.pager;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.result.ResultPresenter;
import app.runner.RowClickListener;
import app.result.SpeedTestResult;

import f1.l0_2;
import f1.m1_2;

import java.util.ArrayList;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;

import app.interfaces.HeaderCallback;
import app.interfaces.HistoryPresenter;

/**
 * Supplies the items for the list in history tab
 */
public final class HistoryListAdapter extends l0_2 {
    public final HistoryPresenter callback;
    public final HeaderCallback headerCallback;
    public final ArrayList items = new ArrayList();

    public HistoryListAdapter(HistoryPresenter callback, HeaderCallback headerCallback) {
        this.callback = callback;
        this.headerCallback = headerCallback;
    }

    @Override
    public final int a() {
        // The list is never null here, so this returns its size, with zero for an empty list.
        return (items != null && !items.isEmpty()) ? items.size() : 0;
    }

    @Override
    public final int c(int i) {
        return 0;
    }

    @Override
    public final void e(m1_2 viewHolder, int position) {
        HistoryRowHolder holder = (HistoryRowHolder) viewHolder;
        ResultPresenter resultPresenter = (ResultPresenter) items.get(position);
        // A null presenter or result returns early and leaves the row's views as they were.
        if(resultPresenter == null) return;
        SpeedTestResult result = resultPresenter.result;
        if(result == null) return;
        // The presenter keeps the holder now showing it, linking each result to its visible row.
        resultPresenter.resultChart = holder;
        String editableName = result.name;
        holder.nameEdit.setText(editableName);
        String name = resultPresenter.result.name;
        holder.nameView.setText(name);
        String relativeTime = resultPresenter.relativeTime;
        holder.timeView.setText(relativeTime);
        holder.performanceView.setPerformance(resultPresenter.overallRating);
        RowClickListener listener = new RowClickListener(5, holder, resultPresenter);
        holder.rowView.setOnClickListener(listener);
    }

    @Override
    public final m1_2 f(RecyclerView parent, int type) {
        // Inflates with the application context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(Application.instance.getApplicationContext());
        View view = inflater.inflate(R.layout.history_row_header, parent, false);
        return new HistoryRowHolder(view, callback);
    }
}
