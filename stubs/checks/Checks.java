package checks;

import com.google.common.base.Preconditions;

/** Guava's argument checks under a shortened name, handed on to Preconditions. */
public final class Checks {
    public static int checkNonnegative(int value, String name) {
        Preconditions.checkArgument(value >= 0, "%s cannot be negative but was: %s", name, value);
        return value;
    }

    public static void checkArgument(long value, String errorMessageTemplate, boolean expression) {
        Preconditions.checkArgument(expression, errorMessageTemplate, value);
    }
}
