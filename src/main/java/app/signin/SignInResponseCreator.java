package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

import common.ResolutionInfo;
import parcel.ParcelReader;

public final class SignInResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields are read until end. Their order in the parcel does not matter, because each id is
        // matched on its own.
        int end = ParcelReader.validateHeader(parcel);
        // Fields missing from the parcel keep these defaults: null for the objects and 0 for
        // version.
        ConnectionResult connectionResult = null;
        int version = 0;
        ResolutionInfo resolution = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1: {
                    version = ParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    connectionResult = ParcelReader.readParcelable(parcel, header, ConnectionResult.CREATOR);
                    break;
                }
                case 3: {
                    resolution = ParcelReader.readParcelable(parcel, header, ResolutionInfo.CREATOR);
                    break;
                }
                // Unknown ids are skipped, so added fields do not break reading.
                default: {
                    ParcelReader.skipField(parcel, header);
                    break;
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new SignInResponse(version, connectionResult, resolution);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResponse[size];
    }
}
