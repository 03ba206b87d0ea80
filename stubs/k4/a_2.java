package k4;

import android.os.Parcelable;

/** Stand-in for Play services' AbstractSafeParcelable (no job uses sign-in). */
public abstract class a_2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
