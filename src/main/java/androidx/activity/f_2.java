/*
 * The mode given at construction picks the work, and target is cast to the type that mode needs,
 * so the pair must match. Any other mode does nothing. Mode 26 posts itself again after every run,
 * so one post starts a refresh that repeats every 30 seconds on the presenter's handler.
 */
package androidx.activity;

import android.text.format.DateUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.pager.HistoryRowHolder;
import app.result.ResultPresenter;

import meteor.test.and.grade.internet.connection.speed.Application;

import views.FadeOutListener;
import views.TimeTextHolder;

/** Runnable chosen by mode: 22 traffic sampling, 26 a history row's relative time (as TaskRunnable 22, 26). */
public final class f_2 implements Runnable {
    private final Object target;
    private final int mode;

    public f_2(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 26: {
                // the result's time as "5 minutes ago" (minute resolution, a date after a week);
                // a changed text fades out on the row showing it; again in 30 seconds
                ResultPresenter presenter = (ResultPresenter) target;
                String text = DateUtils.getRelativeDateTimeString(Application.instance.getApplicationContext(),
                        presenter.result.timeMillis, 60000L, 604800000L, 262144).toString();
                // Only a changed text is stored and animated, so the fade plays when the shown
                // phrase changes, not on every 30-second pass.
                if (!text.equals(presenter.relativeTime)) {
                    presenter.relativeTime = text;
                    // With no row attached, only relativeTime is updated and nothing is animated.
                    if (presenter.resultChart != null) {
                        TimeTextHolder holder = new TimeTextHolder(((HistoryRowHolder) presenter.resultChart).timeView);
                        Animation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(250L);
                        animation.setAnimationListener(new FadeOutListener(holder, text));
                        holder.textView.startAnimation(animation);
                    }
                }
                // The repost happens whether or not the text changed, so the loop keeps going
                // until its callbacks are removed from the handler.
                presenter.handler.postDelayed(this, 30000L);
                break;
            }
            // Each run builds a new TaskRunnable from the monitor's current config and runs it
            // directly on this thread.
            case 22:
                // the traffic monitor's sampling loop (TaskRunnable 22 on its settings)
                new TaskRunnable(((app.traffic.TrafficStatsMonitor) target).getConfig(), 22).run();
                break;
            default:
                break;
        }
    }
}
