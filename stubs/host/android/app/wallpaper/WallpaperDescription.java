/*
 * Stand-in for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names in its
 * methods. Android 15, which the app runs on here, lacks it, and without it WallpaperManager cannot
 * load; the shadow never calls it on 15.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
