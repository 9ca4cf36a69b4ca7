/*
 * Sign-in callback receiver whose result handler does nothing with the response.
 */
package app.signin;

public class DefaultSignInCallbacks extends SignInCallbacksStub {

    @Override
    public void onSignInResult(SignInResponse response) {

    }
}
