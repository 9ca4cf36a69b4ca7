package app.model;

import android.content.Context;

/**
 * One country row of the phone input's country spinner: the flag, the country name and its dial
 * code. The dial code is also the row's count, the number shown beside the name.
 */
public class ListItem {
    private final String title;
    private final String regionCode;
    private final int dialCode;
    private final int iconRes;

    public ListItem(String title, String regionCode, int dialCode, int iconRes) {
        this.title = title;
        this.regionCode = regionCode;
        this.dialCode = dialCode;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Two-letter ISO region code, lower case as stored (e.g. "ir").
     */
    public String getRegionCode() {
        return regionCode;
    }

    public int getDialCode() {
        return dialCode;
    }

    public int getCount() {
        return dialCode;
    }

    /**
     * The flag drawable, or 0 when the country has none.
     */
    public int getIconRes(Context context) {
        return iconRes;
    }

    @Override
    public String toString() {
        return title;
    }
}
