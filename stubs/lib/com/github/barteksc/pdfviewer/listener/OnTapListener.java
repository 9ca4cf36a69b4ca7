// Stand-in for AndroidPdfViewer's tap listener (not served here): called with the touch event of a
// single tap on a PDFView; returns true when the tap was handled.
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {
    boolean onTap(MotionEvent e);
}
