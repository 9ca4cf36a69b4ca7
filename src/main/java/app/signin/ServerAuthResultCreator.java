/*
 * Reads a ServerAuthResult back from a parcel. Field 1 fills the scope list and field 2 the auth
 * code; other field ids are skipped until the object's recorded end.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ServerAuthResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Both start as null, so a parcel without field 2 yields a result whose getStatus is
        // RESULT_CANCELED.
        ArrayList<String> list = null;
        String authCode = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    list = SafeParcelReader.createStringList(parcel, header);
                    break;
                }
                case 2: {
                    authCode = SafeParcelReader.createString(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }
        // Throws if reading overran end or stopped short of it.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ServerAuthResult(list, authCode);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServerAuthResult[size];
    }
}
