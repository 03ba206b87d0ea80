package androidx.fragment.app;

/** Shortened androidx.fragment internal (a state manager step): a() dispatches its update. Only BackgroundTaskRunner kind 4 calls it. */
public class n_2 {
    public void a() {
    }
}
