package j4;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' safe-parcelable creators, one per kind (no job uses sign-in): it
 * reads nothing back.
 */
@SuppressWarnings("rawtypes")
public final class q0_2 implements Parcelable.Creator {
    public final int kind;

    public q0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Always null here, whereas Play services' creators read the fields from the parcel and
        // build the object.
        return null;
    }

    @Override
    public Object[] newArray(int size) {
        return new Object[size];
    }
}
