package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

import parcel.ParcelWriter;
import parcel.ParcelableBase;
import status.StatusHolder;

public final class ServerAuthResult extends ParcelableBase implements StatusHolder {
    public static final Parcelable.Creator<ServerAuthResult> CREATOR = new ServerAuthResultCreator();
    private final List<String> scopes;
    private final String authCode;

    @Override
    public final Status getStatus() {
        // The status depends only on whether authCode is null. scopes play no part in it.
        if (this.authCode != null) {
            return Status.h;
        } else {
            return Status.l;
        }
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int i = ParcelWriter.beginObject(out);
        // Field ids 1 and 2 must match the ids that ServerAuthResultCreator reads.
        ParcelWriter.writeStringList(out, 1, this.scopes, false);
        ParcelWriter.writeString(out, 2, this.authCode, false);
        ParcelWriter.endObject(out, i);
    }

    public ServerAuthResult(List<String> scopes, String authCode) {
        this.scopes = scopes;
        this.authCode = authCode;
    }
}
