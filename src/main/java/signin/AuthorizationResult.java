/*
 * Parcelable that carries a list of granted scopes and an access token. b() returns Status.s when
 * a token is present and Status.v when the token is null, so the result depends only on the token
 * and never on the scopes.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import h4.n_2;

import j4.q0_2;

import java.util.ArrayList;
import java.util.List;

public final class AuthorizationResult extends k4.a_2 implements n_2 {
    public static final Parcelable.Creator<AuthorizationResult> CREATOR = new q0_2(27);
    public final String accessToken;
    public final List grantedScopes;
	
	public AuthorizationResult(ArrayList grantedScopes, String accessToken) {
        this.grantedScopes = grantedScopes;
        this.accessToken = accessToken;
    }

    public final Status b() {
        if (this.accessToken != null) {
            return Status.s;
        }
        return Status.v;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        int header = b4.b_2.k0(20293, parcel);
        List list = this.grantedScopes;
        // A null scope list is skipped, so field 1 is written only when a list exists. Its section
        // is bracketed the same way as the outer one: the closing call gets the int returned by
        // its own opening call.
        if (list != null) {
            int listHeader = b4.b_2.k0(1, parcel);
            parcel.writeStringList(list);
            b4.b_2.s0(listHeader, parcel);
        }
        b4.b_2.g0(parcel, 2, this.accessToken);
        b4.b_2.s0(header, parcel);
    }
}
