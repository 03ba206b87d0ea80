package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a Play services measurement class (no Play services here): listeners, the remote service, queued work. */
public class h1_2 {
    /** The remote measurement service; none here. */
    public interface Service {
        void registerOnMeasurementEventListener(d1_2 listener) throws android.os.RemoteException;
    }

    public final List c = new ArrayList();
    public Service f;

    public void b(Runnable task) {
        task.run();
    }
}
