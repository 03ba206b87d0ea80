/*
 * Implementers receive the fragment itself, so they can keep a reference to it.
 */
package app.interfaces;

import androidx.fragment.app.Fragment;

/** An activity told when one of its fragments has its view (MainActivity keeps its tabs' fragments). */
public interface ActivityHost {
    void onFragmentAttached(Fragment fragment);
}
