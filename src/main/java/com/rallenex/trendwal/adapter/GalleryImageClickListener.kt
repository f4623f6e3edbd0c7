package com.rallenex.trendwal.adapter

/**
 * Taps on the app's lists: onClick for a category or a gallery thumbnail, onImageClick for one of
 * today's wallpapers. Each passes the tapped item and its position.
 */
interface GalleryImageClickListener {
    fun onClick(obj: Any?, index: Int)
    fun onImageClick(obj: Any?, index: Int)
}
