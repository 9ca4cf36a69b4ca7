/*
 * Rebuilds a Summary from a safe-parcel. It walks field headers up to the object end, stores ids 1
 * to 6 into the six ints and id 7 into a Range list, and skips any other id. Absent ints stay 0
 * and an absent list stays null. The values are then passed to the constructor in field order.
 */
package parcelable;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class SummaryCreator implements android.os.Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // Locals are declared in reverse, but values are assigned by field id, so declaration
        // order has no effect.
        ArrayList<Range> entries = null;
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        int sixth = 0;
        int fifth = 0;
        int fourth = 0;
        int third = 0;
        int second = 0;
        int first = 0;
        while(parcel.dataPosition() < objectEnd) 
        {
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header))
            {
            default:
                SafeParcelReader.skipUnknownField(parcel, header);
                break;

            case 1:
                first = SafeParcelReader.readInt(parcel, header);
                break;

            case 2:
                second = SafeParcelReader.readInt(parcel, header);
                break;

            case 3:
                third = SafeParcelReader.readInt(parcel, header);
                break;

            case 4:
                fourth = SafeParcelReader.readInt(parcel, header);
                break;

            case 5:
                fifth = SafeParcelReader.readInt(parcel, header);
                break;

            case 6:
                sixth = SafeParcelReader.readInt(parcel, header);
                break;

            // Field 7 is a nested list. Each element is parsed through Range.CREATOR, which
            // validates its own header.
            case 7:
                entries = SafeParcelReader.createTypedList(parcel, header, Range.CREATOR);
                break;
            }
        }
        // Throws if the position is not exactly at the object end after the loop.
        SafeParcelReader.ensureAtEnd(parcel, objectEnd);
        return new Summary(first, second, third, fourth, fifth, sixth, entries);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new Summary[i];
    }
}
