package net;

import android.os.Bundle;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the member NetworkJob (type 0) calls. */
public interface BundleProcessor {
    void process(Bundle bundle, long timestamp);
}
