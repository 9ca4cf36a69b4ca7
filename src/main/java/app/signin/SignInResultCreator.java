/*
 * Reads a SignInResult from a parcel. Field 1 is the version, 2 the result code and 3 an Intent
 * built with Intent.CREATOR; other ids are skipped, and the loop stops at the object's recorded
 * end.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        Intent data = null;
        // If field 2 is absent the code stays 0, so the rebuilt result reports RESULT_SUCCESS; a
        // parcel with no fields at all gives version 0, code 0 and a null Intent.
        int resultCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    resultCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 3: {
                    data = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }

        // Throws when the read position is not exactly end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInResult(version, resultCode, data);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResult[size];
    }
}
