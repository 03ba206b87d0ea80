package i5;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.widget.FrameLayout;

/** Material's BottomSheetDialog under its shortened name: r is its behavior, which g() builds. */
public class g_2 extends BottomSheetDialog {
    public BottomSheetBehavior<FrameLayout> r;

    public g_2(Context context) {
        super(context);
    }

    public void g() {
        r = getBehavior();
    }
}
