package fragments;

import androidx.fragment.app.Fragment;

import functions.Callback;

/**
 * Callbacks for fragment attach and detach; the attach side receives a Callback rather than the
 * fragment.
 */
public interface FragmentCallbacks {

	void onFragmentAttached(Callback manager);

	void onFragmentDetached(Fragment fragment);
}
