/*
 * Receives bitmap messages on an Android Handler and hands each bitmap to a subclass.
 * handleMessage filters the messages, processMessage reads the bitmap from the message bundle, and
 * onBitmapLoaded decides what to do with it.
 */
package com.lorvanex.droidfu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public abstract class ImageHandler extends Handler {

    private ImageView imageView;
    private String url;

    public ImageHandler(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    public ImageHandler(ImageView imageView, String url, Drawable errorDrawable) {
        this(imageView, url);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Called with the loaded bitmap (or null); returns whether it was handled.
     */
    protected abstract boolean onBitmapLoaded(final Bitmap bitmap, Message message);

    /**
     * Extracts the bitmap from the message and passes it on.
     */
    protected final void processMessage(Message message) {
        // A missing bundle entry yields null, and that null is still passed to onBitmapLoaded.
        Bitmap bitmap = (Bitmap) message.getData().getParcelable("droidfu:extra_bitmap");
        onBitmapLoaded(bitmap, message);
    }

    @Override
    public final void handleMessage(Message message) {
        // Only messages whose what is 0 are processed; any other code is dropped without a
        // callback.
        if (message.what != 0) {
            return;
        }
        processMessage(message);
    }

}
