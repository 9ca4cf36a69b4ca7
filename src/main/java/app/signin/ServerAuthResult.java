/*
 * Parcelable result carrying a list of scope strings and an auth code, usable as a Result whose
 * status depends only on the auth code. Scopes go out as field 1 and the code as field 2, which
 * ServerAuthResultCreator reads back by the same ids.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ServerAuthResult extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<ServerAuthResult> CREATOR = new ServerAuthResultCreator();
    private final List<String> scopes;
    private final String authCode;

    @Override
    public final Status getStatus() {
        // Any non-null code, even an empty string, counts as success; null gives RESULT_CANCELED.
        if (this.authCode != null) {
            return Status.RESULT_SUCCESS;
        } else {
            return Status.RESULT_CANCELED;
        }
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int i = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeStringList(out, 1, this.scopes, false);
        // A null list or code is left out of the parcel, so it reads back as null.
        SafeParcelWriter.writeString(out, 2, this.authCode, false);
        SafeParcelWriter.finishObjectHeader(out, i);
    }

    public ServerAuthResult(List<String> scopes, String authCode) {
        this.scopes = scopes;
        this.authCode = authCode;
    }
}
