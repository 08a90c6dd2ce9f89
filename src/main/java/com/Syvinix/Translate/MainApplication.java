/*
 * Sets up process-wide services when the app starts. Multidex is installed as the base context
 * attaches. onCreate then switches off Firebase analytics and crash collection, initializes the
 * language setting, configures the shared image loader singleton and loads a font asset.
 */
package com.Syvinix.Translate;

import android.content.Context;
import android.graphics.Typeface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.Syvinix.Translate.utils.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MainApplication extends androidx.multidex.MultiDexApplication {

    /**
     * Configures the global ImageLoader singleton, which must be initialized before any image is
     * loaded through it. Being static, it can be called with any context.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        // Keeps only one decoded size of each image in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // LIFO serves the most recently queued request first, so the newest image requests load
        // before older queued ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoaderConfiguration configuration = config.build();
        ImageLoader.getInstance().init(configuration);
    }

    /*  Load custom font once on application  */
    private void loadCustomFont() {
        Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/oswald_regular.ttf");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing multidex here, as soon as the base context is attached, makes the secondary
        // dex files available before onCreate runs.
        androidx.multidex.MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        AppUtils.initLanguage(getApplicationContext());
        initImageLoader(getApplicationContext());
        loadCustomFont();
    }
}
