package com.rallenex.trendwal.utils

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max

/**
 * File-private; 0.75f is three quarters of full scale.
 */
private const val MIN_SCALE:Float = 0.75f

/**
 * Shrinks pages as they move off centre, down to MIN_SCALE one page away, and hides pages further
 * off.
 */
class ZoomOutPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        if (position < -1 || position > 1) {
            page.alpha = 0f
        } else {
            val scale = max(MIN_SCALE, 1 - abs(position))
            page.scaleX = scale
            page.scaleY = scale
            page.alpha = scale
        }
    }
}
