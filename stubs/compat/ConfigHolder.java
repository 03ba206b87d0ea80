package compat;

/** Shortened androidx.core compat holder; the code only reads MODE and flags to initialise the class. */
public final class ConfigHolder {
    public static final int MODE = 0;
    public static int flags;

    private ConfigHolder() {}
}
