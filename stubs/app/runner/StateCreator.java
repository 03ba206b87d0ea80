package app.runner;

import android.os.Parcel;
import android.os.Parcelable;

import app.savedstate.ExtendableSavedState;

/** Parcelable creator by mode (shortened name); 16 makes Material's ExtendableSavedState. */
public final class StateCreator<T> implements Parcelable.ClassLoaderCreator<T> {
    private final int mode;

    public StateCreator(int mode) {
        this.mode = mode;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T createFromParcel(Parcel parcel, ClassLoader classLoader) {
        if (mode == 16) {
            return (T) new ExtendableSavedState(parcel, classLoader);
        }
        throw new IllegalArgumentException("mode " + mode);
    }

    @Override
    public T createFromParcel(Parcel parcel) {
        return createFromParcel(parcel, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        return (T[]) new ExtendableSavedState[size];
    }
}
