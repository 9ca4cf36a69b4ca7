/*
 * Holds two typed lists, Range entries and Summary summaries, written as safe-parcel fields 1 and
 * 2. Each element is written through its own writeToParcel. ResponseCreator reads the lists back
 * with Range.CREATOR and Summary.CREATOR.
 */
package parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Collections;
import java.util.List;

public final class Response extends AbstractSafeParcelable {
	
	public static final Parcelable.Creator<Response> CREATOR = new ResponseCreator();
	private final List<Range> entries;
	private final List<Summary> summaries;
	
	Response(List<Range> entries, List<Summary> summaries) {
		// Both lists must be non-null, since unmodifiableList rejects null. The stored lists are
		// read-only views of the caller's lists.
		this.entries = Collections.unmodifiableList(entries);
		this.summaries = Collections.unmodifiableList(summaries);
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
        int a = SafeParcelWriter.beginObjectHeader(dest);
        // With the false flag, a null list is not written at all rather than written as null.
        SafeParcelWriter.writeTypedList(dest, 1, entries, false);
        SafeParcelWriter.writeTypedList(dest, 2, summaries, false);
        SafeParcelWriter.finishObjectHeader(dest, a);
	}
}
