/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which needs Google Play
 * services on a device. Only what the app calls; nothing is fetched.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
