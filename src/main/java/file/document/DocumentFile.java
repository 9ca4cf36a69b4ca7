/*
 * Offers one abstract API for existence, size, MIME type and path, backed by either a plain file
 * or a content Uri; both factories build the matching subclass with no parent.
 */
package file.document;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public abstract class DocumentFile
{
    private final DocumentFile parent;

    DocumentFile(DocumentFile parent) { this.parent = parent; }

    public static DocumentFile fromFile(File file) { return new FileDocumentFile(null, file); }

    public static DocumentFile fromUri(Context context, Uri uri) { return new UriDocumentFile(null, context, uri); }

    public abstract boolean exists();

    public abstract long length();

    public abstract String getType();

    public abstract String getPath();
}
