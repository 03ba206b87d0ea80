package fragments;

import androidx.fragment.app.o0_2;

/**
 * Callbacks fired as a fragment reaches the started and resumed states.
 */
public interface FragmentLifecycleCallbacks {
	
	void onFragmentResumed(o0_2 f);
	
	void onFragmentStarted(o0_2 f);
}
