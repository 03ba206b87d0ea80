/*
 * A TimerTask holding the runner and kind given at construction in final fields; a Timer runs it
 * on the Timer's own thread.
 */
package transfer;

import java.util.TimerTask;

/** The follow-up action BackgroundTaskRunner kind 19 schedules once the upload threshold is reached; no job of this app reaches it. */
public class ScheduledAction extends TimerTask {
    public final Runnable runner;
    public final int kind;

    public ScheduledAction(Runnable runner, int kind) {
        this.runner = runner;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
