package net;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.l0_2;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class ParameterHelper {
    public Object normalizeValue(Object value, String name) {
        return value;
    }

    public void putValue(Bundle bundle, String name, Object value) {
        bundle.putString(name, String.valueOf(value));
    }

    public void deliverString(String value, l0_2 receiver) {
        receiver.value = value;
    }
}
