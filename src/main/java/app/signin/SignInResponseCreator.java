/*
 * Rebuilds a SignInResponse from a parcel by reading field headers until the object's recorded
 * end. Field 1 sets the version, 2 the ConnectionResult and 3 the zav resolution, each nested
 * object built from its type's CREATOR. Unknown ids are skipped, so extra fields do not break
 * parsing.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ConnectionResult connectionResult = null;
        int version = 0;
        zav resolution = null;
        // Fields may arrive in any order, and any field that is absent keeps its default of 0 or
        // null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
                    break;
                }
                case 3: {
                    resolution = SafeParcelReader.createParcelable(parcel, header, zav.CREATOR);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }
        // Fails when reading did not end exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInResponse(version, connectionResult, resolution);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResponse[size];
    }
}
