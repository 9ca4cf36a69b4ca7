/*
 * Rebuilds an AccountRequest from a parcel by walking field headers until the object's recorded
 * end. Each header's field id picks the target: 1 reads the version, 2 reads the account through
 * zat.CREATOR, and any other id is skipped.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AccountRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        zat account = null;
        // Absent fields keep their defaults, so a parcel holding only field 1 gives that version
        // and a null account.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    account = SafeParcelReader.createParcelable(parcel, header, zat.CREATOR);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }

        // Rejects the parcel when reading did not stop exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AccountRequest(version, account);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccountRequest[size];
    }
}
