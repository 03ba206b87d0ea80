/*
 * Takes one event as a Bundle.
 */
package analytics.api;

import android.os.Bundle;

/** Stand-in for Firebase Analytics' event connector as Crashlytics calls it: logs one event. */
public interface AnalyticsEventSink {
    void logEvent(Bundle bundle);
}
