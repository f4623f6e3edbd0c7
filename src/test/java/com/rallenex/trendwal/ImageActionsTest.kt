package com.rallenex.trendwal

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import com.rallenex.trendwal.activity.NativeAdsActivity
import com.rallenex.trendwal.activity.NotificationActivity
import com.rallenex.trendwal.fragment.ImagePreviewFragment
import com.rallenex.trendwal.model.Image
import com.rallenex.trendwal.start.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class ImageActionsTest : AppTest() {
    /**
     * The default extras are those of a push for Lake in category 101. A test passes its own block
     * to drop one or both of them.
     */
    private fun notificationScreen(extras: Intent.() -> Unit = {
        putExtra("ImgUrl", server.url() + "/images/Lake.png")
        putExtra("ContentID", "101")
    }): NotificationActivity {
        val intent = Intent(app, NotificationActivity::class.java).apply(extras)
        val screen = Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get()
        // Without ImgUrl there is nothing to load, so waiting for a bitmap would never end, and
        // the screen is returned as built.
        if (intent.hasExtra("ImgUrl")) await { screen.findViewById<ImageView>(R.id.imgPreview).drawable is BitmapDrawable }
        return screen
    }

    @Test
    fun downloadSavesTheShownImageToastsItsPathAndRecordsIt() {
        val gallery = openGallery(openCategory("101"), 1)
        // The page at position 1 is found by its tag 1. Download is clicked only once that page's
        // bitmap has loaded.
        await { gallery.viewPager.findViewWithTag<ImageView>(1).drawable is BitmapDrawable }
        gallery.imgDownload.performClick()
        // The toast text is the saved file's path: an Image_ file with digits and .jpg, under
        // Wallpaper/Images in external storage.
        val saved = File(ShadowToast.getTextOfLatestToast())
        assertEquals(File(Environment.getExternalStorageDirectory(), "Wallpaper/Images"), saved.parentFile)
        assertTrue(saved.name.matches(Regex("Image_\\d+\\.jpg")) && saved.length() > 0)
        await { stats().any { it.action == "D" && it.rssTag == "101" } }
        assertTrue(42 in pendingJobIds())
    }

    @Test
    fun downloadBeforeTheImageLoadedAsksToWait() {
        val screen = openCategory("101")
        // Stopping the server before the gallery opens keeps the page image from loading, so
        // download finds no bitmap and only asks to wait.
        server.stop()
        openGallery(screen, 0).imgDownload.performClick()
        assertEquals("Loading image please wait...", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareWritesTheImageAndOpensTheChooserWithItsFileProviderUri() {
        val screen = notificationScreen()
        screen.findViewById<View>(R.id.imgShare).performClick()
        // The share goes through a chooser whose inner intent carries the image as a content URI
        // under the app's provider authority. The PNG itself is written to sent/image.png in the
        // external files dir.
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share image via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.rallenex.trendwal.provider", stream.authority)
        assertTrue(File(app.getExternalFilesDir(null), "sent/image.png").length() > 0)
        await { stats().any { it.action == "S" && it.rssTag == "101" } }
    }

    @Test
    fun setAsWallpaperSetsTheShownBitmapAndRecordsIt() {
        notificationScreen().findViewById<View>(R.id.imgSet).performClick()
        assertEquals("Wallpaper updated!", ShadowToast.getTextOfLatestToast())
        // Robolectric's WallpaperManager shadow keeps the bitmap that was set, so a non-null
        // system bitmap shows that the set took place.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM))
        await { stats().any { it.action == "I" && it.rssTag == "101" } }
    }

    @Test
    fun notificationScreenBackOpensHomeWhenItIsTheTasksRoot() {
        val screen = notificationScreen()
        screen.onBackPressed()
        // With the notification screen as its task's root, back starts home, so the next started
        // NativeAdsActivity is non-null.
        val home = StartApp.startNext(screen, NativeAdsActivity::class.java)
        assertNotNull(home)
    }

    @Test
    fun notificationScreenWithoutAnImageStaysInert() {
        // Only ContentID is given, so no image loads, and both buttons do nothing, not even show a
        // toast.
        val screen = notificationScreen { putExtra("ContentID", "101") }
        screen.findViewById<View>(R.id.imgDownload).performClick()
        screen.findViewById<View>(R.id.imgSet).performClick()
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aNotificationWithoutAContentIdStillSavesTheImage() {
        // With no ContentID, the image is still saved and its path is shown in the toast.
        val screen = notificationScreen { putExtra("ImgUrl", server.url() + "/images/Lake.png") }
        screen.findViewById<View>(R.id.imgDownload).performClick()
        assertTrue(File(ShadowToast.getTextOfLatestToast()).length() > 0)
    }

    @Test
    fun imagePreviewShowsItsWholeImageAndDownloadsIt() {
        // The empty block gives a host without extras, which only serves as the activity for the
        // dialog fragment.
        val host = notificationScreen { }
        val image = Image("104", "Waves", server.url() + "/images/Waves.png", "", server.url() + "/thumbs/Waves.png", false)
        // The fragment reads its image from the selectedImage argument as a Serializable.
        val preview = ImagePreviewFragment().apply { arguments = Bundle().apply { putSerializable("selectedImage", image) } }
        preview.show(host.supportFragmentManager, "preview")
        idle()
        val view = preview.requireView()
        await { view.findViewById<ImageView>(R.id.imgPreview).drawable is BitmapDrawable }
        val shown = (view.findViewById<ImageView>(R.id.imgPreview).drawable as BitmapDrawable).bitmap
        // 270 by 480 is the full image size from /images, not the 54 by 96 thumbnail, so the
        // preview loads the whole image.
        assertEquals(270 to 480, shown.width to shown.height)
        view.findViewById<View>(R.id.imgDownload).performClick()
        assertTrue(File(ShadowToast.getTextOfLatestToast()).length() > 0)
        // The D row uses the previewed image's own tag, 104.
        await { stats().any { it.action == "D" && it.rssTag == "104" } }
    }
}
