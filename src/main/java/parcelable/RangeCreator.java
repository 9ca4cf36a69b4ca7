/*
 * Reads a Range back from a safe-parcel by looping over field headers until the object end given
 * by the header. Field 1 fills start and field 2 fills end; any other id is skipped. A missing
 * field stays 0, so an empty object yields Range(0, 0).
 */
package parcelable;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class RangeCreator implements android.os.Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int start = 0;
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        int end = 0;
        while(parcel.dataPosition() < objectEnd) 
        {
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header))
            {
            // Listing default first does not change dispatch. Unknown fields still have their
            // bytes skipped, so the next header is read from the right place.
            default:
                SafeParcelReader.skipUnknownField(parcel, header);
                break;

            case 1:
                start = SafeParcelReader.readInt(parcel, header);
                break;

            case 2:
                end = SafeParcelReader.readInt(parcel, header);
                break;
            }
        }
        // Throws if reading did not end exactly at the object end, so an oversized field is caught
        // here.
        SafeParcelReader.ensureAtEnd(parcel, objectEnd);
        return new Range(start, end);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new Range[i];
    }
}
