package referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.BinderStub;
import binder.ParcelCodec;

/**
 * Binder interface for a remote service that returns install referrer details in a Bundle.
 */
public interface InstallReferrerService extends IInterface {
    abstract class InstallReferrerServiceStub extends BinderStub implements InstallReferrerService {

        public static InstallReferrerService asInterface(IBinder binder) {
            if (binder == null)
                return null;

            // The descriptor must match the remote service exactly. A local object is found only
            // in the same process.
            IInterface iInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");

            if (iInterface instanceof InstallReferrerService)
                return (InstallReferrerService)iInterface;

            // Otherwise calls are marshalled through a proxy around the raw binder.
            return new InstallReferrerServiceProxy(binder);
        }

        public static class InstallReferrerServiceProxy extends BaseProxy implements InstallReferrerService {
            InstallReferrerServiceProxy(IBinder binder) {
                super(binder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainData();
                ParcelCodec.writeParcelable(obtainAndWriteInterfaceToken, bundle);
                Parcel transactAndReadExceptionReturnVoid = transactAndReadException(obtainAndWriteInterfaceToken);
                // The result is read before the reply parcel is recycled, because a recycled
                // parcel's data must not be used.
                Bundle bundle2 = ParcelCodec.readParcelable(transactAndReadExceptionReturnVoid, Bundle.CREATOR);
                transactAndReadExceptionReturnVoid.recycle();
                return bundle2;
            }
        }
    }

    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;
}
