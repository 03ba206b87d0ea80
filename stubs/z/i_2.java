package z;

import android.app.Activity;
import android.app.ActivityOptions;
import android.util.Pair;
import android.view.View;

/** Shortened ActivityOptionsCompat API 21 helper: b makes the shared-element transition options. */
public final class i_2 {
    public static ActivityOptions b(Activity activity, Pair[] sharedElements) {
        return ActivityOptions.makeSceneTransitionAnimation(activity, (Pair<View, String>[]) sharedElements);
    }
}
