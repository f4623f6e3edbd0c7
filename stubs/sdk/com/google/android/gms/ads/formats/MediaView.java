/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which needs Google Play
 * services on a device. Only what the app calls; nothing is fetched.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
