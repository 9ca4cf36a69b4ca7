package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import parcel.ParcelReader;

public final class ServerAuthResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        // Missing fields stay null, so the result can hold a null scope list or a null auth code.
        ArrayList<String> list = null;
        String authCode = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1: {
                    list = ParcelReader.readStringList(parcel, header);
                    break;
                }
                case 2: {
                    authCode = ParcelReader.readString(parcel, header);
                    break;
                }
                // Unknown ids are skipped instead of failing, so extra fields from a writer are
                // tolerated.
                default: {
                    ParcelReader.skipField(parcel, header);
                    break;
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ServerAuthResult(list, authCode);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServerAuthResult[size];
    }
}
