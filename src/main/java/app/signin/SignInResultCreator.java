package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end marks where this object's fields stop. The loop reads fields until the position
        // reaches it.
        int end = ParcelReader.validateHeader(parcel);
        int version = 0;
        Intent data = null;
        // Fields missing from the parcel keep these defaults: 0 for the ints and null for the
        // intent.
        int resultCode = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1: {
                    version = ParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    resultCode = ParcelReader.readInt(parcel, header);
                    break;
                }
                case 3: {
                    data = ParcelReader.readParcelable(parcel, header, Intent.CREATOR);
                    break;
                }
                // Unknown field ids are skipped, so a writer that adds fields does not break this
                // reader.
                default: {
                    ParcelReader.skipField(parcel, header);
                    break;
                }
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new SignInResult(version, resultCode, data);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResult[size];
    }
}
