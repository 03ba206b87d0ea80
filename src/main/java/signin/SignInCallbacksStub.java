/*
 * Receiving side of the sign-in callbacks interface. C takes a transaction code and a request
 * parcel, pulls that code's arguments from the parcel using their CREATORs, and then replies.
 * Subclasses supply onSignInResponse, which only code 8 reaches.
 */
package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends t4.b_2 implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks", 0);
    }
	
	public final boolean C(int i, Parcel parcel, Parcel reply) {
        // Codes 3, 4, 6, 7 and 9 take their arguments without passing them on, yet still get a
        // no-exception reply. Code 5 and any unlisted code go to default.
        switch (i) {
            case 3:
                g4.b_2 result = (g4.b_2) t4.c_2.a(parcel, g4.b_2.CREATOR);
                ResolveResponse response = (ResolveResponse) t4.c_2.a(parcel, ResolveResponse.CREATOR);
                t4.c_2.b(parcel);
                break;
            case 4:
                Status status = (Status) t4.c_2.a(parcel, Status.CREATOR);
                t4.c_2.b(parcel);
                break;
            case 6:
                Status resultStatus = (Status) t4.c_2.a(parcel, Status.CREATOR);
                t4.c_2.b(parcel);
                break;
            case 7:
                Status accountStatus = (Status) t4.c_2.a(parcel, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) t4.c_2.a(parcel, GoogleSignInAccount.CREATOR);
                t4.c_2.b(parcel);
                break;
            case 8:
                SignInResponse signInResponse = (SignInResponse) t4.c_2.a(parcel, SignInResponse.CREATOR);
                t4.c_2.b(parcel);
                onSignInResponse(signInResponse);
                break;
            case 9:
                AuthorizationResult authorizationResult = (AuthorizationResult) t4.c_2.a(parcel, AuthorizationResult.CREATOR);
                t4.c_2.b(parcel);
                break;
            default:
                // An unhandled code returns false, and nothing is written to reply.
                return false;
        }
        // writeNoException tells the caller that the call succeeded, so no exception is raised on
        // its side.
        reply.writeNoException();
        return true;
    }
}
