/*
 * Covers app start and the splash screen. The splash requests storage permission, and after
 * StartApp.openHome the server's ad settings are in preferences, where later screens read them. A
 * denied permission shows a toast and finishes the splash without opening home. A splash image URL
 * saved in preferences is downloaded by Utility.downloadSplashImage and shown by the next splash.
 */
package com.rallenex.trendwal

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.rallenex.trendwal.activity.NativeAdsActivity
import com.rallenex.trendwal.activity.SplashActivity
import com.rallenex.trendwal.start.StartApp
import com.rallenex.trendwal.utils.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class StartupTest : AppTest() {
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun appStartStoresTheAdvertisingId() {
        // The advertising id is stored under GAID at app start, without any screen, and await
        // polls until it is non-empty.
        await { !prefs().getString("GAID", "").isNullOrEmpty() }
    }

    @Test
    fun splashAsksForStorageLoadsTheAdSettingsAndOpensHome() {
        val splash = splash()
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(splash).lastRequestedPermission.requestedPermissions[0])
        StartApp.openHome(splash)
        assertTrue(prefs().getBoolean("IS_DISPLAY_HOME_BANNER_STATUS", false))
        // The banner flag, the interstitial unit id and the click frequency of 3 are copied from
        // the server's settings. The splash URL points back at the server.
        assertEquals("click-interstitial", prefs().getString("IS_DISPLAY_CLICK_WALLPAPER_INTERSTITIAL_AD_UNIT_ID", ""))
        assertEquals(3, prefs().getInt("CLICK_FREQUENCY", 0))
        assertEquals(server.url() + "/images/Splash.png", prefs().getString("SPLASH_IMAGE", ""))
        // The device-info upload is queued while FCM_SENT is unset, and a push token is asked for.
        assertTrue(44 in pendingJobIds())
        // The push token arrives later, so the test polls the token table until a row exists.
        await { background { db.fcmDao().getFcmTokenFromDB() } != null }
    }

    @Test
    fun splashOpensHomeWithoutAdSettingsWhenTheServerFails() {
        serverDown()
        StartApp.openHome(splash())
        // With the server failing, openHome still reaches home, but no setting is stored, so
        // CLICK_FREQUENCY stays absent rather than being 0.
        assertFalse(prefs().contains("CLICK_FREQUENCY"))
    }

    @Test
    fun splashClosesWhenStorageIsDenied() {
        val splash = splash()
        splash.onRequestPermissionsResult(splash.REQUEST_CODE, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission Denied! Cannot load images.", ShadowToast.getTextOfLatestToast())
        assertTrue(splash.isFinishing)
        // Draining every started activity makes sure that none of them, not only the last, is
        // home.
        val started = generateSequence { shadowOf(splash).nextStartedActivity }.toList()
        assertTrue(started.none { it.component?.className == NativeAdsActivity::class.java.name })
    }

    @Test
    fun splashShowsTheImageHomeDownloadedForTheNextStart() {
        prefs().edit().putString("SPLASH_IMAGE", server.url() + "/images/Splash.png").commit()
        // The download finishes before the splash is built, so the splash finds the file. 270 is
        // the width of a full image from the server.
        background { Utility.downloadSplashImage(app) }
        val image = splash().findViewById<ImageView>(R.id.image).drawable
        assertEquals(270, (image as BitmapDrawable).bitmap.width)
    }
}
