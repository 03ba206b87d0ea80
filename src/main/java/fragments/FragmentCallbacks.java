package fragments;

import androidx.fragment.app.o0_2;

import functions.Callback;

/**
 * Callbacks for fragment attach and detach; the attach side receives a Callback rather than the
 * fragment.
 */
public interface FragmentCallbacks {

	void onFragmentAttached(Callback manager);

	void onFragmentDetached(o0_2 fragment);
}
