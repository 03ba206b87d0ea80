/*
 * Keeps a ScrollView pinned to its end while the watched text changes by scrolling on all three
 * TextWatcher callbacks. A single edit therefore scrolls three times: before, during and after the
 * change.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ScrollView;

import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

public final class ScrollToBottomWatcher implements TextWatcher {

    public final ScrollView scrollView;
    public final MessageMonsterActivity activity;

    public ScrollToBottomWatcher(MessageMonsterActivity activity, ScrollView scrollView) {
        super();
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.activity.getClass();
        // The target y is the scroll view's bottom edge within its parent, and ScrollView clamps
        // scrollTo to its content, so any value past the end lands on the last line.
        this.scrollView.scrollTo(0, this.scrollView.getBottom());
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        this.activity.getClass();
        this.scrollView.scrollTo(0, this.scrollView.getBottom());
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        this.activity.getClass();
        this.scrollView.scrollTo(0, this.scrollView.getBottom());
    }
}
