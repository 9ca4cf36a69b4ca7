// Stand-in for AndroidPdfViewer's error listener (not served here): called when a PDFView cannot
// open or render its document.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
