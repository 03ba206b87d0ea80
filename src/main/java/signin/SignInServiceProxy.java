/*
 * Wraps an IBinder for calls to the ISignInService interface descriptor.
 */
package signin;

import android.os.IBinder;

public final class SignInServiceProxy extends t4.a_2 {
    public SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService", 0);
    }
}
