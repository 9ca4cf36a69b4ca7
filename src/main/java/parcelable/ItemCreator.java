/*
 * Rebuilds an Item from a safe-parcel. It validates the object header to learn where the object
 * ends, then reads field headers up to that point and dispatches each one on field ids 1 to 5 to
 * the matching typed reader. Fields absent from the parcel keep their defaults (null, 0, 0.0f).
 * Unknown ids are skipped, so a writer with extra fields still parses.
 */
package parcelable;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ItemCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new Item[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<Integer> ids = null;
        Uri uri = null;
        String title = null;
        int count = 0;
        float score = 0.0f;
        // Fields may arrive in any order. If an id repeats, the later value overwrites the earlier
        // one.
        while (parcel.dataPosition() < objectEnd) {
        	int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if(fieldId != 1) {
            	if(fieldId != 2) {
            		if(fieldId != 3) {
            			if(fieldId != 4) {
            				if(fieldId != 5) {
            					// Skipping uses the size stored in the header, so the next
            					// readHeader starts at the following field.
            					SafeParcelReader.skipUnknownField(parcel, header);
            				}
            				else {
            					count = SafeParcelReader.readInt(parcel, header);
            				}
            			}
            			else {
            				score = SafeParcelReader.readFloat(parcel, header);
            			}
            		}
            		else {
            			uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
            		}
            	}
            	else {
            		title = SafeParcelReader.createString(parcel, header);
            	}
            }
            else {
            	ids = SafeParcelReader.createIntegerList(parcel, header);
            }
        }
        // Confirms the loop stopped exactly at the object end. A field that ran past the size in
        // the header fails here instead of shifting later reads.
        SafeParcelReader.ensureAtEnd(parcel, objectEnd);
        return new Item(ids, title, uri, score, count);
    }
}
