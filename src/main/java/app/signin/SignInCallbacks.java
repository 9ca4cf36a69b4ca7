/*
 * Binder interface with one callback that receives a SignInResponse after sign-in.
 */
package app.signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
    void onSignInResult(SignInResponse response);
}
