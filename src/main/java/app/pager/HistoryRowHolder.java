/*
 * Keeps the views of one history row, found by id in the constructor, together with the
 * HistoryPresenter handed in by HistoryListAdapter.
 */
package app.pager;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import f1.m1_2;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView;

import app.interfaces.HistoryPresenter;
import app.ui.ItemActionListener;

/**
 * Maintains base UI info for the history item listed.
 */
public final class HistoryRowHolder extends m1_2 implements ItemActionListener {
    public final EditText nameEdit;
    public final TextView nameView;
    /**
     * FadeInTextListener writes into this view when its animation ends and fades it back in.
     */
    public final TextView timeView;
    public final CircularTextView performanceView;
    public final View rowView;
    /**
     * Every holder created by one HistoryListAdapter gets that adapter's same presenter.
     */
    public final HistoryPresenter callback;

    public HistoryRowHolder(View itemView, HistoryPresenter callback) {
        super(itemView);
        nameEdit = (EditText) itemView.findViewById(R.id.etName);
        nameView = (TextView) itemView.findViewById(R.id.tvName);
        timeView = (TextView) itemView.findViewById(R.id.tvTimeAgo);
        performanceView = (CircularTextView) itemView.findViewById(R.id.ctvPerformance);
        rowView = itemView.findViewById(R.id.layoutRow);
        this.callback = callback;

    }
}
