/*
 * Stand-in for the PDF viewer's PDFView (com.github.barteksc:android-pdf-viewer: not served, and
 * its renderer is native). It opens the file, counts its pages from the PDF's page objects and
 * reports the count and each page change to the listeners. It draws no pages: the document is
 * laid out as one view-high page after another, top to bottom.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private int pageCount;
    private int currentPage = -1;
    private OnPageChangeListener onPageChangeListener;
    private ScrollHandle scrollHandle;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isSwipeVertical() {
        // Always true in this stub. In the library it returns the scroll direction set while
        // configuring the document, which is vertical unless a horizontal swipe was chosen.
        return true;
    }

    /** Each page is as high as the view, so only a one-page document fits. */
    public boolean documentFitsView() {
        return pageCount <= 1;
    }

    /** Nothing flings here: scrolling lands at once. */
    public void stopFling() {
    }

    /** Shows the given page (from 0); a page past either end shows the first or last one. */
    private void jumpTo(int page) {
        setPositionOffset(pageCount > 1 ? page / (float) (pageCount - 1) : 0, true);
    }

    /**
     * Scrolls to progress (0 is the top, 1 the bottom) once a document is loaded; the page in the
     * middle of the view is the one shown.
     */
    public void setPositionOffset(float progress, boolean moveHandle) {
        if (pageCount == 0) {
            return;
        }
        progress = Math.max(0, Math.min(1, progress));
        if (moveHandle && scrollHandle != null) {
            scrollHandle.setScroll(progress);
        }
        int page = Math.round(progress * (pageCount - 1));
        if (page != currentPage) {
            currentPage = page;
            if (scrollHandle != null && !documentFitsView()) {
                scrollHandle.setPageNum(page + 1);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(page, pageCount);
            }
        }
    }

    private static int countPages(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        Matcher matcher = PAGE.matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    public class Configurator {
        private final Uri uri;
        private int defaultPage = 0;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private ScrollHandle scrollHandle;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /** No page is drawn, so there are no annotations to draw either. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Opens the file; a file that can't be read or holds no page is logged, as the library does. */
        public void load() {
            // Everything here runs on the calling thread, so onLoad and the first page change
            // happen before load() returns. The library instead decodes the document in the
            // background and calls the listeners later.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                int pages = countPages(in);
                if (pages == 0) {
                    throw new IOException("no pages in " + uri);
                }
                pageCount = pages;
            } catch (IOException | SecurityException e) {
                Log.e("PDFView", "load pdf error", e);
                return;
            }
            PDFView.this.onPageChangeListener = onPageChangeListener;
            PDFView.this.scrollHandle = scrollHandle;
            currentPage = -1;
            if (scrollHandle != null) {
                scrollHandle.setupLayout(PDFView.this);
            }
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
            jumpTo(defaultPage);
        }
    }
}
