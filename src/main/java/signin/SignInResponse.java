/*
 * Parcelable that holds a version code, a g4.b_2 status and a d0_2 payload, written as field ids
 * 1, 2 and 3 in that order. Both objects are written by the same call with the flags i. The
 * opening call's return value goes to the closing call.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import j4.d0_2;
import j4.q0_2;

public final class SignInResponse extends k4.a_2 {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new q0_2(29);
    public final g4.b_2 status;
	public final d0_2 payload;
    public final int versionCode;
	
	public SignInResponse(int versionCode, g4.b_2 status, d0_2 payload) {
        this.versionCode = versionCode;
        this.status = status;
        this.payload = payload;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        int header = b4.b_2.k0(20293, parcel);
        b4.b_2.w0(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        b4.b_2.f0(parcel, 2, this.status, i);
        b4.b_2.f0(parcel, 3, this.payload, i);
        b4.b_2.s0(header, parcel);
    }
}
