/*
 * Opens a product link in whatever app handles an Android VIEW intent, started from the held
 * activity, but only after the parsed URI's scheme proves to be http or https; any other string is
 * dropped without an error or any feedback to the caller.
 */
package com.Syvinix.Translate.productfeed;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityProductNavigator implements ProductNavigator {
    private final FragmentActivity activity;

    public ActivityProductNavigator(FragmentActivity fragmentActivity) {
        Intrinsics.checkParameterIsNotNull(fragmentActivity, "fragmentActivity");
        this.activity = fragmentActivity;
    }

    /**
     * normalizeScheme lowercases the scheme, so an upper-case HTTPS prefix passes too; a string
     * with no scheme gives null, which fails both comparisons.
     */
    private final boolean isHttpScheme(Uri url) {
        Uri normalizeScheme = url.normalizeScheme();
        Intrinsics.checkExpressionValueIsNotNull(normalizeScheme, "normalizeScheme()");
        String scheme = normalizeScheme.getScheme();
        return Intrinsics.areEqual(scheme, "http") || Intrinsics.areEqual(scheme, "https");
    }

    @Override
    public void openUrl(String productUrl) {
        Intrinsics.checkParameterIsNotNull(productUrl, "productUrl");
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse(productUrl);
        Intrinsics.checkExpressionValueIsNotNull(uri, "uri");
        // Only web links are opened
        if (isHttpScheme(uri)) {
            intent.setData(uri);
            this.activity.startActivity(intent);
        }
    }
}
