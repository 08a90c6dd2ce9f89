/*
 * Shows a remote image in a touch image view, switching between an indeterminate progress bar
 * while the image loads and the image itself once a result arrives. The constructor reads custom
 * XML attributes and calls initialize, which adds the progress bar as child 0 and the image as
 * child 1, then may start a load. loadImage gives ImageLoader a new ImageResultHandler, created
 * with the URL current at that moment. When the result arrives, the handler shows the bitmap or a
 * fallback picture and switches to child 1, but only if the view's tag still holds that URL.
 */
package com.lorvanex.droidfu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.Syvinix.Translate.R;

import ui.widget.image.touch.TouchImageView;

/**
 * An image view which lazy loads the image from a remote source. Useful when
 * used inside a list adapter. While the image gets lazy loaded, a progress bar
 * is shown.
 */
public class WebImageViewTouch extends ViewSwitcher
{
    
    protected TouchImageView image;
    protected String imageUrl;
    protected Drawable progressDrawable;
    protected Drawable errorDrawable;
    
    protected boolean imageLoaded;
    
    protected ProgressBar progressBar;
    
    /**
     * These are the size bounds that initialize passes to ImageLoader.start when it starts a load.
     */
    int maxWidth = 70;
    int maxHeight = 0;
    
    protected ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
    boolean autoLoad;
    
    protected class ImageResultHandler extends ImageHandler {
        
        private final String loadUrl;
        
        public ImageResultHandler() {
            super(image, imageUrl, errorDrawable);
            // Copying the URL here fixes which request this handler belongs to, so a later
            // setImageUrl on the view does not change the comparison made when the result arrives.
            this.loadUrl = imageUrl;
        }
        
        @Override
        protected boolean onBitmapLoaded(final Bitmap bitmap, final Message message) {
            // Compares the view's tag with the URL this handler was created for, captured when
            // the load began. A result whose URL no longer matches is dropped and false is
            // returned, so a recycled list view keeps its newer image.
            String tag = (String) image.getTag();
            if (loadUrl.equals(tag)) {
                
                if (bitmap != null) {
                    
                    image.displayBitmap(bitmap, 0, true);
                    
                    setDisplayedChild(1);
                } else {
                    // With no bitmap, the scale type becomes FIT_CENTER and the placeholder
                    // resource is shown; this overrides any scale type set earlier through
                    // setScaleType.
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    image.setImageResource(R.drawable.noimagefound);
                    setDisplayedChild(1);
                }
                imageLoaded = true;
                return true;
            } else {
                return false;
            }
            
        }
    }
    
    public WebImageViewTouch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        
        // A missing resource attribute yields 0, which the checks below treat as no drawable, so
        // the field stays null.
        int progressDrawableResourceId = attrs.getAttributeResourceValue("http://github.com/droidfu/schema",
                "progressDrawable", 0);
        int errorDrawableResourceId = attrs.getAttributeResourceValue("http://github.com/droidfu/schema",
                "errorDrawable", 0);
        Drawable progressDable = progressDrawableResourceId > 0 ? context.getResources().getDrawable(
                progressDrawableResourceId) : null;
        Drawable errorDable = errorDrawableResourceId > 0 ? context.getResources().getDrawable(errorDrawableResourceId)
                : null;
        String imageUrl = attrs.getAttributeValue("http://github.com/droidfu/schema", "imageUrl");
        // autoLoad defaults to true when the attribute is missing.
        boolean autoLoad = attrs.getAttributeBooleanValue("http://github.com/droidfu/schema", "autoLoad", true);
        
        initialize(context, imageUrl, progressDable, errorDable, autoLoad);
    }
    
    private void createImageView(final Context context) {
        this.image = new TouchImageView(context);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        
        image.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(final View view) {
                // Forwards clicks on the inner image to this switcher, so click listeners
                // registered on the outer view fire.
                performClick();
            }
        });
        // Index 1 is valid only because the progress bar was already added at index 0; the
        // setDisplayedChild calls in this class rely on this order.
        addView(image, 1, layoutParams);
    }
    
    private void createProgressBar(final Context context) {
        this.progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        
        if (progressDrawable == null) {
            // Falling back to the bar's own indeterminate drawable keeps progressDrawable
            // non-null, since its intrinsic width and height size the layout below.
            progressDrawable = progressBar.getIndeterminateDrawable();
        } else {
            progressBar.setIndeterminateDrawable(progressDrawable);
            if (progressDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) progressDrawable).start();
            }
        }
        
        LayoutParams layoutParams = new FrameLayout.LayoutParams(progressDrawable.getIntrinsicWidth(),
                progressDrawable.getIntrinsicHeight());
        layoutParams.gravity = Gravity.CENTER;
        addView(progressBar, 0, layoutParams);
    }
    
    protected void initialize(final Context context, final String imageUrl, final Drawable progressDrawable,
            final Drawable errorDrawable,
            final boolean autoLoad)
    {
        this.imageUrl = imageUrl;
        this.progressDrawable = progressDrawable;
        this.errorDrawable = errorDrawable;
        
        // ImageLoader is initialized before the children are created and before any load is
        // started.
        ImageLoader.initialize(context);
        
        createProgressBar(context);
        createImageView(context);
        
        // A load starts here only when the autoLoad argument is true and a URL was given;
        // otherwise the caller must set a URL and call loadImage.
        if (autoLoad && imageUrl != null) {
            loadImage(maxWidth, maxHeight, this.autoLoad);
        }
        
    }
    
    public void loadImage(final int maxWidth, final int maxHeight, final boolean autoLoad)
    {
        // Each call builds a new handler that captures the URL held at this moment; a null URL
        // throws instead of starting a request.
        if (imageUrl != null) {
            ImageLoader.start(imageUrl, new ImageResultHandler(), maxWidth, maxHeight, autoLoad);
        } else {
            throw new IllegalStateException("image URL is null; did you forget to set it for this view?");
        }
    }
    
    public TouchImageView getImage() {
        return image;
    }
    

    public String getImageUrl() {
        return imageUrl;
    }
    
    /**
     * Returns the image view's tag, which onBitmapLoaded compares with the handler's URL; it is
     * null before the image view exists.
     */
    public String getLastImageUrl() {
        if (image != null)
            return (String) image.getTag();
        else
            return null;
    }
    
    @Override
    public void reset() {
        
        super.reset();
        // After the superclass reset, child 0 is shown again, so the progress bar stays visible
        // until the next result.
        setDisplayedChild(0);
        
    }
    
    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    public void setNoImageDrawable(final int resourceId)    {
        // Replaces the image and shows child 1 directly, without going through ImageLoader.
        image.setImageDrawable(getContext().getResources().getDrawable(resourceId));
        setDisplayedChild(1);
    }
    
    public void setScaleType(final ImageView.ScaleType scaleType)    {
        this.scaleType = scaleType;
        image.setScaleType(scaleType);
    }
    
}
