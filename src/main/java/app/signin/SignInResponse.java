package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

import common.ResolutionInfo;
import parcel.ParcelWriter;
import parcel.ParcelableBase;

/**
 * Fields 1 to 3 hold version, connection result and resolution, matching SignInResponseCreator.
 */
public final class SignInResponse extends ParcelableBase {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
    final int version;
    private final ConnectionResult connectionResult;
    private final ResolutionInfo resolution;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int i = ParcelWriter.beginObject(out);
        ParcelWriter.writeInt(out, 1, this.version);
        ParcelWriter.writeParcelable(out, 2, this.connectionResult, flags, false);
        ParcelWriter.writeParcelable(out, 3, this.resolution, flags, false);
        ParcelWriter.endObject(out, i);
    }

    SignInResponse(int version, ConnectionResult connectionResult, ResolutionInfo resolution) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.resolution = resolution;
    }

    /**
     * Returns null when the parcel carried no field 2.
     */
    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    /**
     * Returns null when the parcel carried no field 3.
     */
    public final ResolutionInfo getResolution() {
        return this.resolution;
    }
}
