/*
 * Turns a Uri into a path through DocumentFile.fromUri, and returns null when no DocumentFile
 * results or it reports that the file does not exist.
 */
package app.records;

import android.content.Context;
import android.net.Uri;

import file.document.DocumentFile;

public class FileUriUtils {

    public static String getPathFromUri(Context context, Uri uri) {
        DocumentFile documentFile = DocumentFile.fromUri(context, uri);

        if(documentFile != null && documentFile.exists())
            return documentFile.getPath();

        return null;
    }

}
