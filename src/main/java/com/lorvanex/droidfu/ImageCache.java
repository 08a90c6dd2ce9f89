/*
 * Stores image bytes in a cache built on AbstractCache and decodes them into bitmaps on request.
 * The cache is keyed by URL strings, which CacheKeyEncoder turns into file names. enableCache must
 * run before any write, because it captures the context, the activity manager, a memory snapshot
 * and the external storage statistics that writeValueToDisk checks. Each write first checks the
 * room at the current cache location. If there is too little, the cache is re-enabled at the other
 * location and the value is not written.
 */
package com.lorvanex.droidfu;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache extends AbstractCache<String, byte[]> {

    private Context context;
    private ActivityManager activityManager;
    private ActivityManager.MemoryInfo memoryInfo;
    private File cacheDir;
    private StatFs statFs;

    public ImageCache(int memPercent, long defaultFlashTtl, int maxFlashEntries) {
        super("ImageCache", memPercent, defaultFlashTtl, maxFlashEntries);
    }

    @Override
    public boolean enableCache(Context context, int where) {
        this.context = context;

        memoryInfo = new ActivityManager.MemoryInfo();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);

        cacheDir = Environment.getExternalStorageDirectory();
        statFs = new StatFs(cacheDir.getPath());

        boolean ok = super.enableCache(context, where);
        return ok;
    }

    /**
     * Specialization of AbstractCache#get(), which tries to retrieve a
     * {@link Bitmap} from the cache.
     *
     * @param uri
     *            url or uri of the image
     * @return the bitmap, or null if it cannot be found in the cache
     */
    public synchronized Bitmap getBitmap(final Object uri) {
        byte[] imageData = super.get(uri);
        if (imageData == null) {
            return null;
        }
        // Increase the sample size of the bitmap, it doesn't need to be that big
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension, so an 800x600 image decodes to 400x300, which
        // is about a quarter of the pixels.
        options.inSampleSize = 2;
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
    }

    @Override
    public String getFileNameForKey(String url) {
        return CacheKeyEncoder.encode(url);
    }

    @Override
    protected byte[] readValueFromDisk(File f) throws IOException {
        BufferedInputStream ins = new BufferedInputStream(new FileInputStream(f), 8192);

        long length = f.length();
        // The whole file is read into one array, and an array's size is an int; a file of
        // 3,000,000,000 bytes exceeds 2,147,483,647, so it is rejected here instead of overflowing
        // the cast below.
        if (length > Integer.MAX_VALUE) {
            throw new IOException("Cannot read files larger than " + Integer.MAX_VALUE + " bytes");
        }

        byte[] data = new byte[(int) length];
        ins.read(data, 0, data.length);
        ins.close();
        return data;
    }

    @Override
    protected void writeValueToDisk(File f, byte[] data) throws IOException {
        int location = getCacheLocation();

        switch (location) {
        case 0:
            // The memory snapshot is refreshed before each write and then compared with the
            // payload size; if available memory is not larger, nothing is written and the cache is
            // re-enabled with location 1.
            activityManager.getMemoryInfo(memoryInfo);
            if (memoryInfo.availMem > data.length) {
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f), 8192);
                out.write(data);
                out.close();
            } else {
                enableCache(context, 1);
            }
            break;

        case 1:
            long blockSize = statFs.getBlockSize();
            long availBlocks = statFs.getAvailableBlocks();
            // Free space is the number of available blocks times the block size, so 1000 blocks of
            // 4096 bytes give 4,096,000 bytes; a value at or below the data length skips the write
            // and re-enables the cache with location 0.
            Long availMem = availBlocks * blockSize;
            if (availMem > data.length) {
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f), 8192);
                out.write(data);
                out.close();
            } else {
                enableCache(context, 0);
            }
            break;
        }
    }
}
