/*
 * Turns a Uri into a MediaSource record. An https Uri opens no stream and fills only secure, a
 * rewritten url and an extension. Any other scheme opens a stream through the app context's
 * content resolver and takes the extension from the resolver's MIME type, or from the path when no
 * type is known; if opening fails, the trace is printed and a mostly empty source is returned.
 */
package com.garvero.components;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class MediaSourceFactory {

    public static class MediaSource {
        public InputStream inputStream;
        public String extension;
        public String mimeType;
        public boolean secure;
        public String url;
    }

    public static MediaSource createSource(Uri localUri) {
        MediaSource source = new MediaSource();

        if (localUri.getScheme().equals("https") ) {
            source.secure = true;
            // Remote files are read from the cdn1 subdomain of the same host
            source.url = localUri.getScheme() + "://cdn1." + localUri.getHost() + localUri.getPath();
            // Text after the last dot becomes the extension, e.g. "/img/a.png" gives "png"; with
            // no dot lastIndexOf is -1 and the whole path is kept.
            source.extension = localUri.getPath().substring(localUri.getPath().lastIndexOf('.') + 1);
        } else {
            source.secure = false;
            try {
                source.inputStream = G.context.getContentResolver().openInputStream(localUri);
                ContentResolver cr = G.context.getContentResolver();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                source.mimeType = cr.getType(localUri);

                if (source.mimeType == null) {
                    source.extension = localUri.getPath().substring(localUri.getPath().lastIndexOf('.') + 1);
                } else {
                    source.extension = mime.getExtensionFromMimeType(source.mimeType);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return source;
    }

}
