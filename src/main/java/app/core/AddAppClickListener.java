/*
 * One listener class serves many buttons. The mode fixed at construction picks the action, and
 * target is cast to the type that mode expects, so a target that does not fit fails with
 * ClassCastException on click. The flag-only modes and mode 15 ignore target. Tip flags are
 * written through PreferencesManager.setFlag, and modes without a case do nothing.
 */
package app.core;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import app.ui.listeners.MainDialogStep;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity;
import meteor.test.and.grade.internet.connection.speed.activities.WelcomeActivity;
import preferences.PreferencesManager;
import speedtest.ui.SpeedTestDialogCallback;

/**
 * A click listener chosen by mode; mode 14 is the welcome screen's "Let's go", 15 the speed-test
 * app list's "add apps" row, which opens the app chooser for a result to the list's fragment.
 * Modes 8-12 and 17-18 are the monster tips' "Got it": each writes the flag that keeps its tip
 * away; 16 is the location tip's, which asks for the permission (request 1, answered in
 * MainActivity); 13 is the test details' up arrow, which goes back as the back key does.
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
            case 8:
                PreferencesManager.setFlag("pref_monster_dialog_coverage");
                break;
            case 9: {
                PreferencesManager.setFlag("pref_monster_dialog_welcome");
                // Hello's "Got it": the start dialogs (the location tip on tab 0) follow.
                MainActivity activity = ((MainDialogStep) target).activity;
                activity.handler.post(activity.mainRunnable);
                break;
            }
            case 10:
                PreferencesManager.setFlag("pref_monster_dialog_pro");
                break;
            case 11:
                PreferencesManager.setFlag("pref_monster_dialog_dashboard");
                break;
            case 12:
                PreferencesManager.setFlag("pref_monster_dialog_history");
                break;
            case 13:
                ((TestDetailsActivity) target).onBackPressed();
                break;
            case 16:
                // Asking through the fragment's activity sends the answer to the activity's
                // onRequestPermissionsResult, not the fragment's. requireActivity throws if the
                // fragment is detached.
                ActivityCompat.requestPermissions(((SpeedTestDialogCallback) target).fragment.requireActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                break;
            case 17:
                PreferencesManager.setFlag("pref_monster_dialog_run_speedtest");
                break;
            case 18:
                PreferencesManager.setFlag("pref_monster_dialog_apps");
                break;
            case 14:
                ((WelcomeActivity) target).presenter.onLetsGoClicked();
                break;
            case 15:
                // findFragment walks up from the clicked view to its fragment, so the chooser's
                // result returns to that fragment's onActivityResult with request code 0. The view
                // must sit inside a fragment, or findFragment throws.
                FragmentManager.findFragment(view).startActivityForResult(new Intent().setClassName(view.getContext(),
                        "meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity"), 0);
                break;
            default:
                break;
        }
    }
}
