package androidx.fragment.app;

/** Shortened androidx.fragment SpecialEffectsController internal: j completes a removed operation. Only BackgroundTaskRunner kind 3 calls it. */
public class o_2 {
    public static void j(u1_2 operation) {
    }
}
