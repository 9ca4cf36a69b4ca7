/*
 * Rebuilds a Response from a safe-parcel. Field 1 is read as a list of Range and field 2 as a list
 * of Summary, with each element built by its own creator. Unknown ids are skipped until the object
 * end taken from the header.
 */
package parcelable;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ResponseCreator implements android.os.Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // Both lists start null and stay null when their field is absent. They are passed to
        // Response unchanged.
        ArrayList<Summary> summaries = null;
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<Range> entries = null;
        while(parcel.dataPosition() < objectEnd) 
        {
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header))
            {
            default:
                SafeParcelReader.skipUnknownField(parcel, header);
                break;

            case 1:
                // The creator must match the type written under this field id. Reading field 1
                // with Summary.CREATOR would misparse its elements.
                entries = SafeParcelReader.createTypedList(parcel, header, Range.CREATOR);
                break;

            case 2:
                summaries = SafeParcelReader.createTypedList(parcel, header, Summary.CREATOR);
                break;
            }
        }
        // Ensures the nested lists consumed exactly the bytes the header declared.
        SafeParcelReader.ensureAtEnd(parcel, objectEnd);
        return new Response(entries, summaries);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new Response[i];
    }
}
