/*
 * Runs one deferred action picked by kind: only kind 27 does anything, casting target to
 * PowerConnectedTriggerType and calling fetchVideoInfo and then fetchVideoDetails with the
 * argument as a String. Any other kind returns without effect.
 */
package app.runner;

import video.PowerConnectedTriggerType;

/** Runnable chosen by kind; 27 fetches a video source's information and details. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (kind == 27) {
            ((PowerConnectedTriggerType) target).fetchVideoInfo((String) argument);
            ((PowerConnectedTriggerType) target).fetchVideoDetails((String) argument);
        }
    }
}
