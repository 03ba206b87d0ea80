/*
 * Callback that receives one analytics event as a Bundle.
 */
package analytics.bridge;

import android.os.Bundle;

public interface BundleListener
    {
    void onEvent(Bundle bundle);
    }
