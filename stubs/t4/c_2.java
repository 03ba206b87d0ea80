package t4;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for Play services' parcel reader helpers: a flagged parcelable, and the end check. */
public final class c_2 {
    public static Object a(Parcel parcel, Parcelable.Creator<?> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    /** Data left unread means the other side sent more than this side knows. */
    public static void b(Parcel parcel) {
        if (parcel.dataAvail() > 0) {
            throw new android.os.BadParcelableException("Parcel data not fully consumed, unread size: " + parcel.dataAvail());
        }
    }
}
