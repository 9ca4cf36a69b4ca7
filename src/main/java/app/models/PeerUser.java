/*
 * Represents another user and can be built from a JSON string, from a Parcel, or empty. It also
 * builds that user's avatar URL from the session domain. Parceling writes id, fullName, role and
 * avatarPath, and the Parcel constructor reads them back in that order, so name and family are
 * lost on a Parcel round trip. Serializable keeps every field.
 */
package app.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.ui.UserSession;

import org.json.JSONObject;

import java.io.Serializable;

public class PeerUser implements Parcelable, Serializable {

    private int id;
    private String role;
    private String fullName;
    private String avatarPath;
    private String name;
    private String family;

    /**
     * Keys are read in the order id, name, family, fullname, role. A missing key or bad JSON stops
     * parsing there and logs; fields read before that point keep their values, e.g. a failure on
     * "family" leaves id and name set.
     */
    public PeerUser(String json) {
        try {
            JSONObject object = new JSONObject(json);
            this.id = object.getInt("id");
            this.name = object.getString("name");
            this.family = object.getString("family");
            this.fullName = object.getString("fullname");
            this.role = object.getString("role");
        } catch (Exception e) {
            Log.e("PeerUser", "Parse Error");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.fullName);
        dest.writeString(this.role);
        dest.writeString(this.avatarPath);
    }

    public PeerUser() {
    }

    protected PeerUser(Parcel in) {
        this.id = in.readInt();
        this.fullName = in.readString();
        this.role = in.readString();
        this.avatarPath = in.readString();
    }

    public static final Creator<PeerUser> CREATOR = new Creator<PeerUser>() {
        @Override
        public PeerUser createFromParcel(Parcel source) {
            return new PeerUser(source);
        }

        @Override
        public PeerUser[] newArray(int size) {
            return new PeerUser[size];
        }
    };

    /**
     * Example: id 5 and size "small" give the session domain followed by
     * "/user-avatar?id=5&size=small".
     */
    public String buildAvatarUrl(String size) {
        return UserSession.getDomain() + "/user-avatar?id=" + this.id + "&size=" + size;
    }

    /**
     * Removes every occurrence of name followed by a space from fullName, e.g. fullName "A B" with
     * name "A" gives "B".
     */
    public String getFamilyName() {
        return this.fullName.replace(this.name + " ", "");
    }

    public String getFullName() {
        return fullName;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /** A separate PeerUser with the same fields. */
    public PeerUser getCopy() {
        PeerUser copy = new PeerUser();
        copy.id = this.id;
        copy.role = this.role;
        copy.fullName = this.fullName;
        copy.avatarPath = this.avatarPath;
        copy.name = this.name;
        copy.family = this.family;
        return copy;
    }
}
