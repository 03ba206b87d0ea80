package net;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a Firebase measurement internal (shortened name). Event logger: z records an event (time, parameters, origin, name). */
public final class u4_2 {
    public final List<MeasurementEvent> events = new ArrayList<>();

    public void z(long timestamp, Bundle params, String origin, String name) {
        events.add(new MeasurementEvent(name, new EventParams(params), origin, timestamp));
    }
}
