/*
 * Receiving side of the sign-in callback binder: it registers under the ISignInCallbacks
 * descriptor and turns incoming transactions into method calls. zaa switches on the transaction
 * code and reads that code's arguments from data in order. Only code 8 reaches onSignInResult,
 * which subclasses such as DefaultSignInCallbacks supply.
 */
package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;

public abstract class SignInCallbacksStub extends zab implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean zaa(int code, Parcel data, Parcel reply, int flags) {
        // Each handled code falls through to writeNoException and returns true; any other code, 5
        // included, returns false and writes nothing to reply.
        switch(code) {
            case 3: {
                // Arguments are read in the order the caller wrote them, so ConnectionResult must
                // come before SignInResult.
                ConnectionResult connectionResult = (ConnectionResult) zac.zaa(data, ConnectionResult.CREATOR);
                SignInResult signInResult = (SignInResult) zac.zaa(data, SignInResult.CREATOR);
                break;
            }
            case 4: {
                Status status1 = (Status) zac.zaa(data, Status.CREATOR);
                break;
            }
            case 6: {
                Status status = (Status) zac.zaa(data, Status.CREATOR);
                break;
            }
            case 7: {
                Status status2 = (Status) zac.zaa(data, Status.CREATOR);
                GoogleSignInAccount account = (GoogleSignInAccount) zac.zaa(data, GoogleSignInAccount.CREATOR);
                break;
            }
            case 8: {
                this.onSignInResult((SignInResponse) zac.zaa(data, SignInResponse.CREATOR));
                break;
            }
            case 9: {
                ServerAuthResult serverAuthResult = (ServerAuthResult) zac.zaa(data, ServerAuthResult.CREATOR);
                break;
            }
            default: {
                return false;
            }
        }

        reply.writeNoException();
        return true;
    }
}
