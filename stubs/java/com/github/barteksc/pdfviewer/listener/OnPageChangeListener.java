/*
 * Stand-in for OnPageChangeListener of android-pdf-viewer (com.github.barteksc.pdfviewer.listener),
 * which no registry serves. page counts from 1, as defaultPage does.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
