package com.rallenex.trendwal.utils

/**
 * File-private; 0.75f is three quarters of full scale.
 */
private const val MIN_SCALE:Float = 0.75f
