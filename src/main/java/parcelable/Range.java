/*
 * A pair of ints, start and end, written as safe-parcel fields 1 and 2. RangeCreator reads them
 * back, and Response and Summary carry lists of Range. Nothing here requires start to be at most
 * end.
 */
package parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class Range extends AbstractSafeParcelable {
	
	public static final Parcelable.Creator<Range> CREATOR = new RangeCreator();
	private final int start;
	private final int end;
	
	Range(int start, int end) {
		this.start = start;
		this.end = end;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
        // finishObjectHeader fills in the object size from the saved position a, so every field
        // write must sit between these two calls.
        int a = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, start);
        SafeParcelWriter.writeInt(dest, 2, end);
        SafeParcelWriter.finishObjectHeader(dest, a);
	}
}
