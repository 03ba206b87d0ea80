/*
 * Adds to VideoTestReporter a list of kind-tagged Bundle events, appended by sendEvent in arrival
 * order; each Bundle is kept as given, not copied.
 */
package videoreport;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A reporter that also keeps the playback events sent to it by kind (12: the playing state).
 */
public class VideoTestPlaybackReporter extends VideoTestReporter {
    /** One event: its kind and values. */
    public static final class Event {
        public final int kind;
        public final Bundle values;

        Event(int kind, Bundle values) {
            this.kind = kind;
            this.values = values;
        }
    }

    /**
     * Transient, so Java serialization skips it, and a deserialized reporter holds null here
     * because field initializers don't run on that path.
     */
    public final transient List<Event> events = Collections.synchronizedList(new ArrayList<>());

    public void sendEvent(int kind, Bundle values) {
        events.add(new Event(kind, values));
    }
}
