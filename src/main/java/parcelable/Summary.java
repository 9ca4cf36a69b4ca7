/*
 * Six ints and a list of Range, written as safe-parcel fields 1 to 6 and 7. SummaryCreator reads
 * them back by those same numbers, and Response carries a list of Summary.
 */
package parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Collections;
import java.util.List;

public final class Summary extends AbstractSafeParcelable {
	public static final Parcelable.Creator<Summary> CREATOR = new SummaryCreator();
	private final int first;
	private final int second;
	private final int third;
	private final int fourth;
	private final int fifth;
	private final int sixth;
	private final List<Range> entries;
	
	Summary(int first, int second, int third, int fourth, int fifth, int sixth, List<Range> entries) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
		this.sixth = sixth;
		// entries must be non-null, since unmodifiableList rejects null. It is kept as a read-only
		// view of the caller's list.
		this.entries = Collections.unmodifiableList(entries);
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
        int a = SafeParcelWriter.beginObjectHeader(dest);
        // These field numbers must equal the case labels in SummaryCreator. Renumbering only one
        // side would put values into the wrong field or skip them as unknown.
        SafeParcelWriter.writeInt(dest, 1, first);
        SafeParcelWriter.writeInt(dest, 2, second);
        SafeParcelWriter.writeInt(dest, 3, third);
        SafeParcelWriter.writeInt(dest, 4, fourth);
        SafeParcelWriter.writeInt(dest, 5, fifth);
        SafeParcelWriter.writeInt(dest, 6, sixth);
        // A null entries list is omitted because of the false flag, and it reads back as null.
        SafeParcelWriter.writeTypedList(dest, 7, entries, false);
        SafeParcelWriter.finishObjectHeader(dest, a);
	}
}
