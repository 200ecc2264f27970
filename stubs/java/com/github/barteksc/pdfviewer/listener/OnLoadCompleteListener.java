/*
 * Stand-in for OnLoadCompleteListener of android-pdf-viewer (com.github.barteksc.pdfviewer.listener),
 * which no registry serves.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
