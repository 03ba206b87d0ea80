package popup;

import android.widget.AutoCompleteTextView;

/** Stand-in with only the members b_2 (kind 14) calls: mirrors a dropdown's showing state. */
public abstract class PopupController implements PopupHolder {
    public AutoCompleteTextView popup;
    public boolean wasShowing;
}
