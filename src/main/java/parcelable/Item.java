/*
 * An immutable record of an id list, a title, a Uri, a score and a count, written in the
 * safe-parcel format. ItemCreator reads it back, matching values by field numbers 1 to 5.
 */
package parcelable;

import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Collections;
import java.util.List;

public final class Item extends AbstractSafeParcelable {

	public static final Creator<Item> CREATOR = new ItemCreator();
	private final List<Integer> ids;
	private final String title;
	private final Uri uri;
	private final float score;
	private final int count;
	
	Item(List<Integer> ids, String title, Uri uri, float score, int count) {
		// ids must be non-null, since unmodifiableList rejects null. The stored list is a
		// read-only view, so later changes to the caller's list still show through.
		this.ids = Collections.unmodifiableList(ids);
		this.title = title;
		this.uri = uri;
		this.score = score;
		this.count = count;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
        int a = SafeParcelWriter.beginObjectHeader(dest);
        // The final false argument leaves a null list, string or Uri out of the parcel instead of
        // writing a null marker. The reader then keeps its null default for that field.
        SafeParcelWriter.writeIntegerList(dest, 1, ids, false);
        SafeParcelWriter.writeString(dest, 2, title, false);
        SafeParcelWriter.writeParcelable(dest, 3, uri, flags, false);
        SafeParcelWriter.writeFloat(dest, 4, score);
        SafeParcelWriter.writeInt(dest, 5, count);
        SafeParcelWriter.finishObjectHeader(dest, a);
	}
}
