package app.interfaces;

import androidx.fragment.app.Fragment;

/**
 * An activity that keeps the fragments attached to it (the main tabs).
 */
public interface ActivityHost {
    void onFragmentAttached(Fragment fragment);
}
