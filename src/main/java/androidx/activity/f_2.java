package androidx.activity;

import meteor.test.and.grade.internet.connection.speed.customviews.Meteor;

/** Runnable chosen by mode: 25 the Meteor frame loop. */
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
            case 25: {
                // redraws the meteor and comes back after its pause while it runs
                Meteor meteor = (Meteor) target;
                if (!meteor.running) {
                    return;
                }
                meteor.invalidate();
                meteor.handler.postDelayed(this, meteor.pauseDuration);
                break;
            }
            default:
                break;
        }
    }
}
