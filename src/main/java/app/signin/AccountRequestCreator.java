package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import common.RequestInfo;
import parcel.ParcelReader;

public final class AccountRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        // These are the values used when a field is missing: version 0 and account null.
        int version = 0;
        RequestInfo account = null;
        // Fields can come in any order up to end. Ids 1 and 2 fill values, and all other ids are
        // skipped.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1: {
                    version = ParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    account = ParcelReader.readParcelable(parcel, header, RequestInfo.CREATOR);
                    break;
                }
                default: {
                    ParcelReader.skipField(parcel, header);
                    break;
                }
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new AccountRequest(version, account);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccountRequest[size];
    }
}
