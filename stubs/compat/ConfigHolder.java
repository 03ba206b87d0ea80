package compat;

/** Shortened androidx.core compat holder; the code only reads MODE to initialise the class. */
public final class ConfigHolder {
    public static final int MODE = 0;

    private ConfigHolder() {}
}
