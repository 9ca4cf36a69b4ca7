/*
 * Answers the DocumentFile queries for a content Uri by passing the stored context and uri to a
 * matching AppConfig helper for each query. The context is kept for the object's whole lifetime
 * because every query needs it.
 */
package file.document;

import android.content.Context;
import android.net.Uri;

class UriDocumentFile extends DocumentFile
{
    private Context context;
    private Uri uri;

    UriDocumentFile(DocumentFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public boolean exists() { return AppConfig.exists(context, uri); }

    @Override
    public String getType() { return AppConfig.getType(context, uri); }

    @Override
    public long length() { return AppConfig.getLength(context, uri); }

    @Override
    public String getPath() { return AppConfig.getPath(context, uri); }
}
