/*
 * Receives the attaching fragment itself, so the listener can keep it.
 */
package app.interfaces;

import androidx.fragment.app.Fragment;

/**
 * Told when a tab fragment attaches to its activity.
 */
public interface FragmentAttachListener {
    void onFragmentAttached(Fragment fragment);
}
