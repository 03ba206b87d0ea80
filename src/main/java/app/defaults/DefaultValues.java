/*
 * Shared defaults: a false flag and the Lollipop SDK level, 21.
 */
package app.defaults;

import android.os.Build;

public abstract class DefaultValues
    {
    public static final Boolean DEFAULT_FLAG = Boolean.FALSE;
    public static final Integer DEFAULT_SDK_LEVEL = Build.VERSION_CODES.LOLLIPOP;
    }
