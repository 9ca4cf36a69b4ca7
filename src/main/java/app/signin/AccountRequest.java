package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import common.RequestInfo;
import parcel.ParcelWriter;
import parcel.ParcelableBase;

/**
 * version is written as field 1 and account as field 2. AccountRequestCreator reads the same ids.
 */
public final class AccountRequest extends ParcelableBase {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new AccountRequestCreator();
    final int version;
    final RequestInfo account;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int i = ParcelWriter.beginObject(dest);
        ParcelWriter.writeInt(dest, 1, this.version);
        ParcelWriter.writeParcelable(dest, 2, this.account, flags, false);
        ParcelWriter.endObject(dest, i);
    }

    AccountRequest(int version, RequestInfo account) {
        this.version = version;
        this.account = account;
    }
}
