package app.runner;

/** AppCompat's DrawableUtils state set under a shortened name. */
public final class DrawableStates {
    public static final int[] STATE_SET = new int[0];
}
