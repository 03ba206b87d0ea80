package net;

import android.os.Bundle;

/** Stand-in for a Firebase measurement internal (shortened name). Measurement utils: E adds a screen's name and class to an event's parameters. */
public final class a6_2 {
    private a6_2() {}

    public static void E(Object screen, Bundle params, boolean overwrite) {
        if (screen != null && (overwrite || !params.containsKey("_sc"))) {
            params.putString("_sc", screen.toString());
        }
    }
}
