package g4;

import android.os.Parcelable;

/** Stand-in for Play services' ConnectionResult (no job uses sign-in). */
public abstract class b_2 extends k4.a_2 {
    public static final Parcelable.Creator<b_2> CREATOR = new j4.q0_2(0);
}
