package com.google.android.gms.internal.measurement;

import rules.EvaluationResult;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class g0_2 {
    public EvaluationResult c = new EvaluationResult();

    public boolean b(b_2 event) throws w0_2 {
        c.originalEvent = event;
        c.currentEvent = event;
        return false;
    }
}
