package fragments;

import androidx.fragment.app.Fragment;

/**
 * Callbacks fired as a fragment reaches the started and resumed states.
 */
public interface FragmentLifecycleCallbacks {
	
	void onFragmentResumed(Fragment f);
	
	void onFragmentStarted(Fragment f);
}
