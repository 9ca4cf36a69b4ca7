package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import binder.BaseStub;
import binder.ParcelUtils;

public abstract class SignInCallbacksStub extends BaseStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        // Both sides identify the interface by this descriptor, so it must match the remote one
        // exactly.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Arguments are read in the order the caller wrote them. Swapping two reads would misparse
        // the parcel.
        switch(code) {
            case 3: {
                ConnectionResult connectionResult = ParcelUtils.createParcelable(data, ConnectionResult.CREATOR);
                SignInResult signInResult = ParcelUtils.createParcelable(data, SignInResult.CREATOR);
                break;
            }
            case 4: {
                Status status1 = ParcelUtils.createParcelable(data, Status.CREATOR);
                break;
            }
            case 6: {
                Status status = ParcelUtils.createParcelable(data, Status.CREATOR);
                break;
            }
            case 7: {
                Status status2 = ParcelUtils.createParcelable(data, Status.CREATOR);
                GoogleSignInAccount account = ParcelUtils.createParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            }
            case 8: {
                // Only transaction 8 reaches onSignInResult.
                this.onSignInResult(ParcelUtils.createParcelable(data, SignInResponse.CREATOR));
                break;
            }
            case 9: {
                ServerAuthResult serverAuthResult = ParcelUtils.createParcelable(data, ServerAuthResult.CREATOR);
                break;
            }
            // Unknown codes return false and write no reply.
            default: {
                return false;
            }
        }

        reply.writeNoException();
        return true;
    }
}
