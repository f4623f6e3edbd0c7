/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), whose implementation ships as Dalvik
 * code that cannot run on the JVM. Plain behaviour: a load succeeds at once with blank content,
 * show() reports displayed then dismissed, nothing is fetched.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
