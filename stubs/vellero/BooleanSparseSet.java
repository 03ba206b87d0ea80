package vellero;

import android.util.SparseBooleanArray;
import com.google.android.exoplayer2.util.FlagSet;

/** ExoPlayer's FlagSet as MenuCallback builds it from a SparseBooleanArray: the set keys go to FlagSet.Builder. */
public final class BooleanSparseSet {
    public final FlagSet flags;

    public BooleanSparseSet(SparseBooleanArray keys) {
        FlagSet.Builder builder = new FlagSet.Builder();
        for (int i = 0; i < keys.size(); i++) {
            builder.addIf(keys.keyAt(i), keys.valueAt(i));
        }
        flags = builder.build();
    }
}
