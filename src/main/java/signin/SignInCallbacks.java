/*
 * Callback interface through which a SignInResponse is delivered over Binder.
 */
package signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
	
	public abstract void onSignInResponse(SignInResponse response);
}
