/*
 * Caller-side wrapper over an IBinder registered under the ISignInService descriptor.
 * requestSignIn writes the request and then the callbacks into a parcel and sends it as
 * transaction 12.
 */
package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;

public final class SignInServiceProxy extends zaa {
    SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void requestSignIn(AccountRequest request, SignInCallbacks callbacks)
            throws RemoteException {
        Parcel parcel = zaa();
        // The request goes in before the callbacks, so the receiving side must read them in that
        // same order.
        zac.zad(parcel, request);
        zac.zae(parcel, callbacks);
        zac(12, parcel);
    }
}
