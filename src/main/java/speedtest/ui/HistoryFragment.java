/*
 * Lists past speed test results for a time range picked on a slider. Creating the view and every
 * change of range start a HistoryLoadTask on the thread pool with the current range. The adapter
 * is built from the presenter and the activity, which acts as the header callback. A touch helper
 * with HistorySwipeCallback is bound to the list by hand to give swipe handling. On pause, every
 * listed item drops its chart and any pending refresh callback.
 */
package speedtest.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import f1.RecyclerView;

import f1.m1_2;
import f1.u_2;
import f1.v_2;
import f1.x_2;
import f1.y_2;

import java.util.ArrayList;

import app.analytics.AppUtils;
import app.pager.HistoryListAdapter;
import app.result.ResultPresenter;
import app.history.HistorySwipeCallback;
import app.loader.HistoryLoadTask;
import app.interfaces.ActivityHost;
import app.interfaces.HeaderCallback;
import app.interfaces.HistoryPresenter;
import app.ui.SliderChangeListener;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.TimeSlider;

public class HistoryFragment extends Fragment implements SliderChangeListener {

    public static final int INITIAL_VALUE = 0;
    public HistoryListAdapter adapter;
    public RecyclerView historyList;
    public TextView noResultsView;
    /**
     * Range handed to the loader. It starts at 3 and is pushed into the slider when the view is
     * built, so the first load and the slider agree.
     */
    public int selectedRange = 3;
    /**
     * Must be set before onCreateView, since the adapter is built from it.
     */
    public HistoryPresenter presenter;
    public TextView listHeader;

    /**
     * No load starts while AppUtils reports the fragment inactive. THREAD_POOL_EXECUTOR runs tasks
     * in parallel, so quick range changes can overlap.
     */
    public final void loadHistory() {
        if (!AppUtils.isFragmentActive(this)) return;
        new HistoryLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{selectedRange});
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_history, container, false);
        noResultsView = (TextView) view.findViewById(R.id.tvNoResults);
        ((ActivityHost) getContext()).onFragmentAttached(this);
        historyList = (RecyclerView) view.findViewById(R.id.recyclerViewHistory);
        historyList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        TimeSlider timeSlider = (TimeSlider) view.findViewById(R.id.timeSlider);
        timeSlider.setOnTimeSliderValueChange(HistoryFragment.this);
        timeSlider.setValue(selectedRange);
        listHeader = (TextView) view.findViewById(R.id.tvHistoryListHeader);
        // The activity must implement HeaderCallback or this cast throws.
        adapter = new HistoryListAdapter(presenter, (HeaderCallback) getActivity());
        historyList.setAdapter(adapter);
        // Attach the swipe handling to the history list
        y_2 touchHelper = new y_2(new HistorySwipeCallback(adapter, getActivity()));
        RecyclerView target = historyList;
        RecyclerView current = touchHelper.r;
        // Binding the same list again does nothing; otherwise the helper first leaves any list it
        // was bound to, then binds to this one.
        if (current != target) {
            u_2 touchListener = touchHelper.B;
            // Leaving the old list removes the helper and its touch listener from it, clears that
            // list's current touch listener if it is this one, and drops the helper from the
            // list's attach listeners.
            if (current != null) {
                current.X(touchHelper);
                RecyclerView attached = touchHelper.r;
                attached.B.remove(touchListener);
                if (attached.C == touchListener) {
                    attached.C = null;
                }
                ArrayList attachListeners = touchHelper.r.N;
                if (attachListeners != null) {
                    attachListeners.remove(touchHelper);
                }
                // Pending entries are processed and then cleared, so no per-item state carries
                // over to the new list.
                ArrayList recoverAnimations = touchHelper.p;
                for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
                    m1_2 viewHolder = ((v_2) recoverAnimations.get(0)).e;
                    touchHelper.m.a(viewHolder);
                }
                recoverAnimations.clear();
                touchHelper.x = null;
                touchHelper.y = -1;
                // The VelocityTracker is recycled and its reference cleared, so it is not used
                // after release.
                VelocityTracker velocityTracker = touchHelper.t;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    touchHelper.t = null;
                }
                x_2 gestureListener = touchHelper.A;
                if (gestureListener != null) {
                    gestureListener.a = false;
                    touchHelper.A = null;
                }
                if (touchHelper.z != null) {
                    touchHelper.z = null;
                }
            }
            touchHelper.r = target;
            if (target != null) {
                // Swipe escape velocities come from dimension resources and the touch slop from
                // the target's ViewConfiguration, so the thresholds scale with the screen.
                Resources resources = target.getResources();
                touchHelper.f = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                touchHelper.g = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                touchHelper.q = ViewConfiguration.get(touchHelper.r.getContext()).getScaledTouchSlop();
                touchHelper.r.g(touchHelper);
                touchHelper.r.B.add(touchListener);
                RecyclerView attached = touchHelper.r;
                // The attach-listener list is created lazily, so it can still be null on a list
                // that never had one.
                if (attached.N == null) {
                    attached.N = new ArrayList<>();
                }
                attached.N.add(touchHelper);
                // Each binding gets a fresh gesture listener and GestureDetectorCompat on the new
                // list's context.
                touchHelper.A = new x_2(touchHelper);
                Context context = touchHelper.r.getContext();
                x_2 gestureListener = touchHelper.A;
                touchHelper.z = new GestureDetectorCompat(context, gestureListener);
            }
        }
        // The first load uses the initial selectedRange.
        loadHistory();
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * A new range on the slider reloads the list for that range.
     */
    @Override
    public final void onTimeSliderValueChange(int value) {
        selectedRange = value;
        loadHistory();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Both the adapter and its item list may still be null here.
        if(adapter!=null){
            final ArrayList<ResultPresenter> items = adapter.items;
            if(items !=null){
                for(ResultPresenter item : items){
                    // Clearing the chart references lets the charts be released while paused.
                    item.resultChart = null;
                }
                // Pending refresh runnables are removed, so no item refreshes while the fragment
                // is paused.
                for (ResultPresenter item : items) {
                    final Handler handler = item.handler;
                    if(handler!=null){
                        final Runnable refreshRunnable = item.refreshRunnable;
                        if(refreshRunnable!=null){
                            handler.removeCallbacks(refreshRunnable);
                        }
                    }
                }
            }
        }

    }
}
