package app.core;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import meteor.test.and.grade.internet.connection.speed.activities.WelcomeActivity;

/**
 * A click listener chosen by mode; mode 14 is the welcome screen's "Let's go", 15 the speed-test
 * app list's "add apps" row, which opens the app chooser for a result to the list's fragment.
 */
public final class AddAppClickListener implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public AddAppClickListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 14:
                ((WelcomeActivity) target).presenter.onLetsGoClicked();
                break;
            case 15:
                FragmentManager.findFragment(view).startActivityForResult(new Intent().setClassName(view.getContext(),
                        "meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity"), 0);
                break;
            default:
                break;
        }
    }
}
