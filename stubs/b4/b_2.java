package b4;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' SafeParcelWriter (no job uses sign-in): each field is written as a
 * header (id, and the size when it is not given) followed by the value.
 */
public final class b_2 {
    /** Begins a field whose size is filled in by s0(); returns where its data starts. */
    public static int k0(int id, Parcel parcel) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void w0(Parcel parcel, int id, int size) {
        // Always the short form; Play services' writer switches to 0xFFFF0000 | id, then the size,
        // once the size reaches 0xFFFF.
        parcel.writeInt((size << 16) | id);
    }

    public static void f0(Parcel parcel, int id, Parcelable value, int flags) {
        if (value == null) return;
        int start = k0(id, parcel);
        value.writeToParcel(parcel, flags);
        s0(start, parcel);
    }

    public static void g0(Parcel parcel, int id, String value) {
        if (value == null) return;
        int start = k0(id, parcel);
        parcel.writeString(value);
        s0(start, parcel);
    }

    /** Ends the field begun at start by writing its size before it. */
    public static void s0(int start, Parcel parcel) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
