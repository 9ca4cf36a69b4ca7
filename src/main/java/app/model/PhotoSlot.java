/*
 * Pairs an Android Uri with an int index; the uri starts null and the index 0.
 */
package app.model;

import android.net.Uri;

public class PhotoSlot {
    private int index;
    private Uri uri;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
