/*
 * Displays a PDF passed as the launching intent's data URI and lets the user leave or share it
 * through a draggable floating button. A MediaStore file URI is first turned into a file path, and
 * any path is then wrapped as a FileProvider content URI. That URI, kept in pdfUri, is both
 * rendered by the PDFView and attached to the share intent. While the button is dragged, which
 * half of the screen it is in decides its icon and label, and releasing it runs the matching
 * action. The page-change and load-complete callbacks only log.
 */
package com.Syvinix.Translate.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.Syvinix.Translate.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.Objects;

public class PdfViewerActivity extends AppCompatActivity implements OnPageChangeListener, com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener {
    Uri pdfUri;
    TextView label;
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        // Initialise The PDF Viewer from xml
        PDFView pdf_View = (PDFView) findViewById(R.id.pdfView);
        // Opening this screen without intent data throws here with this message, so the rest of
        // onCreate can assume a URI.
        pdfUri = Objects.requireNonNull(getIntent().getData(), "Uri from Intent should not be null");
        // Resolve a MediaStore file uri to the file path it points to
        if (pdfUri.toString().startsWith("content://media/external/file")) {
            // Only the DATA column is projected, so getString(0) below reads the file path of the
            // first row; with no row the URI is left unchanged.
            Cursor cursor = getContentResolver().query(pdfUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor.moveToFirst()) {
                String pathIndex = cursor.getString(0);
                pdfUri = Uri.parse(pathIndex);
            }
        }
        Log.wtf("wtf", pdfUri.getPath());
        // The authority is the package name plus ".fileprovider", and the file comes from the path
        // alone, so the result is a content URI whatever form the incoming URI had.
        pdfUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", new File(pdfUri.getPath()));
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.activity_pdf_viewer__fab);
        label = findViewById(R.id.activity_pdf_viewer__text);
        // Returning true consumes every touch, so the button never receives ordinary clicks; all
        // behaviour comes from handleFabTouch.
        fab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                handleFabTouch(view, motionevent);
                return true;
            }
        });
        // Handle The Actions in PdfViewer
        com.github.barteksc.pdfviewer.PDFView.Configurator config = pdf_View.fromUri(pdfUri);
        config.defaultPage(0);
        config.onPageChange(this);
        config.enableAnnotationRendering(true);
        config.onLoad(this);
        config.scrollHandle(new DefaultScrollHandle(this));
        config.load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        Log.i(PdfViewerActivity.class.getName(), "pdf page changed");
    }

    @Override
    public void loadComplete(int pageCount) {
        Log.i(PdfViewerActivity.class.getName(), "pdf loading completed");
    }

    /**
     * The button's left edge X is compared with half the screen width: on a 1080 px wide screen
     * the threshold is 540, so releasing at X 540 goes back and at X 541 shares. Events other than
     * move and up are ignored, so touching down does not move the button.
     */
    private void handleFabTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (view.getX() <= getResources().getDisplayMetrics().widthPixels / 2f) {
                    onBackPressed();
                }
                // This test is the exact complement of the one above, so each release runs exactly
                // one action.
                if (view.getX() > getResources().getDisplayMetrics().widthPixels / 2f) {
                    // create Share Intent and pass pdf Uri
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("application/pdf");
                    // The flag lets the app that receives the share open the FileProvider URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                    startActivity(shareIntent);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The button sits 100 px left of the finger, and the label keeps the same X so
                // both move together.
                view.setX(motionevent.getRawX()-100);
                label.setX(view.getX());
                // Change Icon and Text to Back
                if (view.getX()<=getResources().getDisplayMetrics().widthPixels/2f) {
                    ((FloatingActionButton)view).setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
                    ((FloatingActionButton)view).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.white)));
                    label.setText("\u2190 Back");

                }
                // Change Icon and Text to Share
                if (view.getX() > getResources().getDisplayMetrics().widthPixels / 2f) {
                    ((FloatingActionButton) view).setImageDrawable(getResources().getDrawable(R.drawable.ic_send_black_24dp));
                    ((FloatingActionButton)view).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.white)));
                    label.setText("Share \u2192");
                }
                // The button is kept 400 px above the finger, with the label 50 px above the
                // button.
                view.setY(motionevent.getRawY() - 400);
                label.setY(view.getY()-50);
        }
    }
}
