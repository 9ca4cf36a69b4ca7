/*
 * A binder interface with one call, getInstallReferrer, which takes and returns a Bundle.
 * asInterface turns a raw IBinder into this interface. It returns the local implementation when
 * the binder lives in the same process, and otherwise a proxy that sends the call across the
 * binder. A proxy call can throw RemoteException when the remote side fails.
 */
package referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.a.a;
import com.google.android.a.b;
import com.google.android.a.c;

public interface InstallReferrerService extends IInterface {
    abstract class InstallReferrerServiceStub extends b implements InstallReferrerService {

        /**
         * A null binder gives null. queryLocalInterface finds a local object only when its
         * descriptor equals this exact string, so the string must match the one the service
         * registered.
         */
        public static InstallReferrerService asInterface(IBinder binder) {
            if (binder == null)
                return null;

            IInterface iInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");

            if (iInterface instanceof InstallReferrerService)
                return (InstallReferrerService)iInterface;

            // Any other binder is wrapped in a new proxy on each call; proxies are not cached.
            return new InstallReferrerServiceProxy(binder);
        }

        public static class InstallReferrerServiceProxy extends a implements InstallReferrerService {
            InstallReferrerServiceProxy(IBinder binder) {
                super(binder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                // The parcel returned by the inherited b call is recycled right after the Bundle
                // is built from it. The result therefore has to be fully read before the recycle.
                Parcel obtainAndWriteInterfaceToken = a();
                c.b(obtainAndWriteInterfaceToken, bundle);
                Parcel transactAndReadExceptionReturnVoid = b(obtainAndWriteInterfaceToken);
                Bundle bundle2 = c.a(transactAndReadExceptionReturnVoid, Bundle.CREATOR);
                transactAndReadExceptionReturnVoid.recycle();
                return bundle2;
            }
        }
    }

    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;
}
