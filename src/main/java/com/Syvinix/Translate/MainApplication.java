package com.Syvinix.Translate;

import android.content.Context;
import android.graphics.Typeface;

import c.f.a.a.a.c.c_2;
import c.f.a.b.d_2;
import c.f.a.b.e_2;
import c.f.a.b.j.g_2;

import com.Syvinix.Translate.utils.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MainApplication extends b.n.b_2 {

    public static void initImageLoader(Context context) {
        e_2.b_2 config = new e_2.b_2(context);
        config.z(3);
        config.u();
        config.v(new c_2());
        config.y(g_2.LIFO);
        config.A();
        e_2 configuration = config.t();
        d_2.f().g(configuration);
    }

    /*  Load custom font once on application  */
    private void loadCustomFont() {
        Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/oswald_regular.ttf");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called right after the base context is attached, so it runs before onCreate.
        b.n.a_2.l(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Collection for analytics and crash reporting is switched off on every start, before any
        // other setup runs.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        AppUtils.initLanguage(getApplicationContext());
        initImageLoader(getApplicationContext());
        loadCustomFont();
    }
}
