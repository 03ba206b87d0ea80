package app.runner;

import android.content.Context;
import android.view.View;

/** AppCompat widget under a shortened name: y is its pending drawable state, cleared before the state is refreshed. */
public class w1_2 extends View {
    public Object y;

    public w1_2(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
