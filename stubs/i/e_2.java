package i;

import android.app.Activity;
import android.view.ViewTreeObserver;

import androidx.core.app.ActivityCompat;

/** Layout listener by mode; 5: the activity's pager is laid out, so its postponed enter transition starts. */
public final class e_2 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object target;
    public final int mode;

    public e_2(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onGlobalLayout() {
        if (mode == 5) {
            ActivityCompat.startPostponedEnterTransition((Activity) target);
        }
    }

    /** The target (for kind 27 of androidx.activity.TaskRunnable, its screen). */
    public Object getO() {
        return target;
    }
}
