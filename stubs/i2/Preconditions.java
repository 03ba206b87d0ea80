package i2;

import com.google.android.exoplayer2.util.Assertions;

/** Shortened state check, handed on to ExoPlayer's Assertions.checkState. */
public final class Preconditions {
    public static void check(boolean expression) {
        Assertions.checkState(expression);
    }
}
