/*
 * Parcelable that pairs a version code and a result code with an optional Intent. b() maps result
 * code 0 to Status.s and any other code, negative ones included, to Status.v.
 */
package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import h4.n_2;

import j4.q0_2;

public final class ResolveResponse extends k4.a_2 implements n_2 {
    public static final Parcelable.Creator<ResolveResponse> CREATOR = new q0_2(26);
    public final Intent intent;
    public final int resultCode;
    public final int versionCode;
	
	 public ResolveResponse(int versionCode, int resultCode, Intent intent) {
        this.versionCode = versionCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    public final Status b() {
        if (this.resultCode == 0) {
            return Status.s;
        }
        return Status.v;
    }

    /**
     * Fields are written in id order 1 to 3. The int from the opening call must reach the closing
     * call, so that pair wraps all three writes.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        int header = b4.b_2.k0(20293, parcel);
        b4.b_2.w0(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        b4.b_2.w0(parcel, 2, 4);
        parcel.writeInt(this.resultCode);
        b4.b_2.f0(parcel, 3, this.intent, i);
        b4.b_2.s0(header, parcel);
    }
}
