package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.ParcelUtils;

public final class SignInServiceProxy extends BaseProxy {
    SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void requestSignIn(AccountRequest request, SignInCallbacks callbacks)
            throws RemoteException {
        // The request is written before the callbacks. The remote side reads them in that order
        // for transaction code 12.
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, request);
        ParcelUtils.writeInterface(parcel, callbacks);
        transact(12, parcel);
    }
}
