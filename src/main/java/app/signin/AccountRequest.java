/*
 * Safe-parcelable request holding a version number and a zat account, written as field 1 and field
 * 2, which AccountRequestCreator reads back by the same ids.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class AccountRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new AccountRequestCreator();
    final int version;
    final zat account;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned start position lets finishObjectHeader fill in the object's length, which
        // the reader uses to find where the object ends.
        int i = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.version);
        // With writeNull false, a null account writes no field at all, and the reader then leaves
        // the account null.
        SafeParcelWriter.writeParcelable(dest, 2, this.account, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, i);
    }

    AccountRequest(int version, zat account) {
        this.version = version;
        this.account = account;
    }
}
