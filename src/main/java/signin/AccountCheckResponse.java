/*
 * Parcelable that holds a version code and a c0_2 result. writeToParcel writes the version under
 * field id 1 and the result under id 2. Both are written between an opening call and a closing
 * call, and the closing call takes the value the opening call returned.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import j4.c0_2;
import j4.q0_2;

public final class AccountCheckResponse extends k4.a_2 {
    public static final Parcelable.Creator<AccountCheckResponse> CREATOR = new q0_2(28);
	public final c0_2 result;
    public final int versionCode;
	
	public AccountCheckResponse(int versionCode, c0_2 result) {
        this.versionCode = versionCode;
        this.result = result;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        int header = b4.b_2.k0(20293, parcel);
        b4.b_2.w0(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        b4.b_2.f0(parcel, 2, this.result, i);
        b4.b_2.s0(header, parcel);
    }
}
