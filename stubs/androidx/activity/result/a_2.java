/*
 * Any mode but 19 throws on read; newArray always makes AitEntry arrays.
 */
package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import metadata.decoder.AitEntry;

/** Parcelable creator by mode (shortened name); 19 reads an AitEntry (url, then control code). */
public final class a_2<T> implements Parcelable.Creator<T> {
    private final int mode;

    public a_2(int mode) {
        this.mode = mode;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T createFromParcel(Parcel parcel) {
        if (mode == 19) {
            String url = parcel.readString();
            return (T) new AitEntry(parcel.readInt(), url);
        }
        throw new IllegalArgumentException("mode " + mode);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        return (T[]) new AitEntry[size];
    }
}
