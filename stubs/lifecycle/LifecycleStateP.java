package lifecycle;

import android.os.Bundle;

/** Stand-in for a Play services lifecycle fragment's state (no Play services here): the state reached and the saved state. */
public class LifecycleStateP {
    public int lifecycleState;
    public Bundle savedInstanceState;
}
