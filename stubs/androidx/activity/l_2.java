/*
 * o and m call Parcel directly; only n uses ParcelCompat.
 */
package androidx.activity;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.core.os.ParcelCompat;
import java.util.List;

/** Shortened AndroidX ParcelCompat reads: hand on to androidx.core / Android. */
public final class l_2 {
    public static void o(Parcel parcel, List<Object> list, ClassLoader loader) {
        parcel.readList(list, loader);
    }

    public static <T extends Parcelable> T n(Parcel parcel, ClassLoader loader, Class<T> clazz) {
        return ParcelCompat.readParcelable(parcel, loader, clazz);
    }

    public static Parcelable m(Parcel parcel, ClassLoader loader) {
        return parcel.readParcelable(loader);
    }
}
