/*
 * Stand-in for PDFView of android-pdf-viewer (com.github.barteksc.pdfviewer), which no registry
 * serves. Shows one page of a PDF file at a time, fitted to the view's width (rendered with
 * android.graphics.pdf.PdfRenderer); a fling flips pages (sideways, or up/down with swipeVertical),
 * a double tap toggles a 2x zoom. load() reports the page count, page flips report the new page.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private final GestureDetector gestures;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int pageCount;
    private int currentPage;
    private Bitmap pageBitmap;
    private int bitmapPage = -1;
    private boolean bestQuality;
    private boolean swipeEnabled;
    private boolean doubletapEnabled;
    private boolean swipeVertical;
    private float zoom = 1f;
    private float zoomX;
    private float zoomY;
    private OnPageChangeListener pageChangeListener;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only flings and a double tap that toggles 2x zoom are handled here, while the library
        // also zooms with a pinch.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!swipeEnabled || zoom != 1f) {
                    return false;
                }
                float v = swipeVertical ? velocityY : velocityX;
                if (Math.abs(v) < Math.abs(swipeVertical ? velocityX : velocityY)) {
                    return false;
                }
                showPage(currentPage + (v < 0 ? 1 : -1));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubletapEnabled) {
                    return false;
                }
                zoom = zoom == 1f ? 2f : 1f;
                zoomX = e.getX();
                zoomY = e.getY();
                invalidate();
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Renders pages at the view's full pixel width rather than at half of it. */
    public void useBestQuality(boolean bestQuality) {
        // In the library this flag picks the bitmap format instead, ARGB_8888 when true and
        // RGB_565 when false, and not the width pages are rendered at.
        this.bestQuality = bestQuality;
        bitmapPage = -1;
        invalidate();
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private boolean swipe = true;
        private boolean doubletap = true;
        private boolean vertical;

        private Configurator(File file) {
            this.file = file;
        }

        /** The page shown first, counted from 1. */
        public Configurator defaultPage(int pageNumber) {
            defaultPage = pageNumber;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            doubletap = enable;
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public void load() {
            // Here the file is opened on the calling thread and loadComplete fires before load
            // returns, while the library decodes in the background and reports later.
            open(this);
        }
    }

    private void open(Configurator c) {
        close();
        swipeEnabled = c.swipe;
        doubletapEnabled = c.doubletap;
        swipeVertical = c.vertical;
        pageChangeListener = c.onPageChange;
        try {
            descriptor = ParcelFileDescriptor.open(c.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            pageCount = renderer.getPageCount();
        } catch (IOException | RuntimeException | LinkageError e) {
            Log.w("PDFView", "cannot render " + c.file + ": " + e);
            renderer = null;
        }
        if (pageCount <= 0) {
            pageCount = countPages(c.file); // pages are counted even where nothing can render them
        }
        if (pageCount <= 0) {
            Log.e("PDFView", "no pages in " + c.file);
            return;
        }
        currentPage = Math.max(0, Math.min(pageCount - 1, c.defaultPage - 1));
        if (c.onLoad != null) {
            c.onLoad.loadComplete(pageCount);
        }
        invalidate();
    }

    /** Counts the page objects ("/Type /Page") in the file. */
    private static int countPages(File file) {
        try {
            InputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            try {
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
            } finally {
                in.close();
            }
            Matcher m = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(new String(data, "ISO-8859-1"));
            int count = 0;
            while (m.find()) {
                count++;
            }
            return count;
        } catch (IOException e) {
            return 0;
        }
    }

    private void showPage(int page) {
        if (page < 0 || page >= pageCount || page == currentPage) {
            return;
        }
        currentPage = page;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(page + 1, pageCount);
        }
    }

    private void close() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.w("PDFView", "close: " + e);
        }
        renderer = null;
        descriptor = null;
        pageCount = 0;
        bitmapPage = -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (renderer == null || pageCount == 0 || getWidth() == 0) {
            return;
        }
        int width = bestQuality ? getWidth() : Math.max(1, getWidth() / 2);
        if (bitmapPage != currentPage || pageBitmap == null || pageBitmap.getWidth() != width) {
            try {
                PdfRenderer.Page page = renderer.openPage(currentPage);
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                pageBitmap.eraseColor(Color.WHITE);
                page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                bitmapPage = currentPage;
            } catch (RuntimeException e) {
                Log.w("PDFView", "render: " + e);
                return;
            }
        }
        float fit = (float) getWidth() / pageBitmap.getWidth();
        canvas.save();
        canvas.scale(zoom, zoom, zoomX, zoomY);
        canvas.translate(0, Math.max(0, (getHeight() - pageBitmap.getHeight() * fit) / 2f));
        canvas.scale(fit, fit);
        canvas.drawBitmap(pageBitmap, 0, 0, null);
        canvas.restore();
    }
}
