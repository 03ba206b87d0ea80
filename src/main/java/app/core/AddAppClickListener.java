package app.core;

import android.view.View;

import meteor.test.and.grade.internet.connection.speed.activities.WelcomeActivity;

/** A click listener chosen by mode; mode 14 is the welcome screen's "Let's go". */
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
            default:
                break;
        }
    }
}
