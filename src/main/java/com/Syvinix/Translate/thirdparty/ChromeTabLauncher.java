/*
 * Opens a web address in a Custom Tab styled with a toolbar color and a close icon taken from
 * resources, and adds an https scheme when the address has none.
 */
package com.Syvinix.Translate.thirdparty;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

public final class ChromeTabLauncher {

    public static void openCustomTab(Activity activity, String url, /*ColorRes*/int colorIdRes,
                              /*DrawableRes*/int backArrowIconIdRes) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // apply the color resource
        builder.setToolbarColor(ContextCompat.getColor(activity, colorIdRes));
        // back arrow as close button icon
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), backArrowIconIdRes));
        CustomTabsIntent customTabsIntent = builder.build();
        // launch the Custom Tab
        customTabsIntent.launchUrl(activity, Uri.parse(ensureHttps(url)));
    }

    private static String ensureHttps(String url) {
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            return "https://" + url;
        } else {
            return url;
        }
    }

}
