package net;

/** Stand-in for a Firebase measurement internal (shortened name). Measurement feature flags: g0 is the engagement-time flag. */
public final class q2_2 {
    public static final FeatureFlag g0 = new FeatureFlag();

    private q2_2() {}
}
