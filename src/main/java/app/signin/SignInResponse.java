/*
 * Parcelable sign-in response holding a version, a ConnectionResult and a zav resolution. They are
 * written as fields 1, 2 and 3 and read back by SignInResponseCreator; SignInCallbacksStub passes
 * the rebuilt object to onSignInResult.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class SignInResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
    final int version;
    private final ConnectionResult connectionResult;
    private final zav resolution;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int i = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.version);
        // A null connectionResult or resolution is left out, so the reader restores it as null and
        // the matching getter then returns null.
        SafeParcelWriter.writeParcelable(out, 2, this.connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(out, 3, this.resolution, flags, false);
        SafeParcelWriter.finishObjectHeader(out, i);
    }

    /**
     * Package-private, so instances come from SignInResponseCreator or other code in this package.
     */
    SignInResponse(int version, ConnectionResult connectionResult, zav resolution) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.resolution = resolution;
    }

    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final zav getResolution() {
        return this.resolution;
    }
}
