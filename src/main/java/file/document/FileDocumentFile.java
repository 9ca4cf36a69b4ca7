/*
 * Answers the DocumentFile queries directly from a java.io.File.
 */
package file.document;

import android.webkit.MimeTypeMap;

import java.io.File;

class FileDocumentFile extends DocumentFile
{
    private File file;

    FileDocumentFile(DocumentFile parent, File file) {
        super(parent);
        this.file = file;
    }

    /**
     * Lower-cases the text after the last dot and asks MimeTypeMap, so "scan.PDF" looks up "pdf".
     * A name with no dot, or an unknown extension, falls back to application/octet-stream.
     */
    private static String getMimeType(String filename)
    {
        String extension;
        int dotPos = filename.lastIndexOf('.');
        if (dotPos >= 0) {
            extension = filename.substring(dotPos + 1).toLowerCase();
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    /**
     * Directories have no MIME type, so they return null.
     */
    @Override
    public String getType() { return file.isDirectory() ? null : getMimeType(file.getName()); }

    @Override
    public boolean exists() { return file.exists(); }

    @Override
    public long length() { return file.length(); }

    @Override
    public String getPath() { return file.getAbsolutePath(); }
}
