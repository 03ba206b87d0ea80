package net;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.b_2;
import com.google.android.gms.internal.measurement.k2_2;

import java.util.HashMap;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class EventBundleBuilder {
    public void setParamValue(k2_2 param, Object value) {
    }

    public static HashMap toMap(Bundle bundle, boolean all) {
        HashMap map = new HashMap();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    public static MeasurementEvent toEvent(b_2 event) {
        return new MeasurementEvent(event.a, new EventParams(new Bundle()), "app", event.timestamp);
    }
}
