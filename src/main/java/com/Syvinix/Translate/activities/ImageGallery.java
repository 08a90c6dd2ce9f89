/*
 * Builds its only view in code: an ImageView filled by decoding the file from the "imagePath"
 * extra at full resolution, with no subsampling.
 */
package com.Syvinix.Translate.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the image file named by the extra "imagePath" (a booking's photo) over the whole screen.
 */
public class ImageGallery extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // decodeFile returns null for a missing path or an unreadable file, which leaves the view
        // empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath")));
        setContentView(imageView);
    }
}
