/*
 * Callback that receives an event Bundle together with its name.
 */
package analytics.bridge;

import android.os.Bundle;

public interface NamedEventListener
    {
    void onNamedEvent(Bundle bundle, String name);
    }
