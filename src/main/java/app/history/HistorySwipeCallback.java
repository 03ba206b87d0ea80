/*
 * Lets history rows be swiped either way but never dragged. A swipe removes the row from the
 * adapter's list at once; then a pool thread deletes its test and posts the adapter callback's
 * onHistoryChanged back on the main thread. The list changes before the database does, so the row
 * is gone while the delete still runs.
 */
package app.history;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.pager.HistoryListAdapter;
import app.result.ResultPresenter;

import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

/**
 * Swipe on a history row, to either side: the test leaves the list and is deleted from the database;
 * then the presenter reloads what lists the stored tests (the empty state, the map's stats and markers).
 */
public final class HistorySwipeCallback extends ItemTouchHelper.SimpleCallback {
    public final HistoryListAdapter adapter;
    public final Context context;

    public HistorySwipeCallback(HistoryListAdapter adapter, Context context) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        // The application context is kept so the background delete holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // A row already detached from the adapter has no position, and removing at NO_POSITION
        // would throw, so that swipe is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final ResultPresenter presenter = (ResultPresenter) adapter.items.remove(position);
        adapter.notifyItemRemoved(position);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            SpeedTestDatabase.getInstance(context).appChoiceDao().deleteTest(presenter.result);
            new Handler(Looper.getMainLooper()).post(adapter.callback::onHistoryChanged);
        });
    }
}
