/*
 * Drives the category and latest-wallpaper galleries by tapping a thumbnail in a list. It then
 * checks that the ViewPager page, the marked thumbnail in the strip below it and the recorded view
 * stats stay in step. The strip marks the current item by giving its activeImage overlay a
 * transparent background, and marked() reads that after a frame. The last test shows that page
 * changes also drive the CLICK_COUNT preference, which wraps at CLICK_FREQUENCY. ImageActionsTest
 * also uses openGallery to reach a gallery.
 */
package com.rallenex.trendwal

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.rallenex.trendwal.activity.CategoryActivity
import com.rallenex.trendwal.activity.NativeAdsActivity
import com.rallenex.trendwal.fragment.GalleryFullscreenFragment
import com.rallenex.trendwal.fragment.LatestImageFullScreenFragmeny
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class GalleryTest : AppTest() {
    /** Which thumbnails of the strip are marked, as drawn after the next frame. */
    private fun marked(strip: RecyclerView): List<Boolean> {
        // frame() comes first so the strip has laid out and rebound its holders. The !! below
        // fails the test for any position that has no bound holder.
        frame()
        return (0 until strip.adapter!!.itemCount).map { position ->
            val overlay = strip.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.activeImage)
            (overlay.background as ColorDrawable).color == Color.TRANSPARENT
        }
    }

    private fun tapThumbnail(strip: RecyclerView, position: Int) =
        strip.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun tappingACategoryImageOpensItsGalleryThereAndPagesFollowSwipesAndThumbnails() {
        // Category 101 holds three images. Tapping the second, at position 1, opens the pager on
        // page 1 with only the middle thumbnail marked.
        val gallery = openGallery(openCategory("101"), 1)
        assertEquals(3, gallery.viewPager.adapter!!.count)
        assertEquals(1, gallery.viewPager.currentItem)
        assertEquals(listOf(false, true, false), marked(gallery.smallRecyclerView))
        // Showing a page records a V row under the category's tag. The row is written
        // asynchronously, so await polls for it.
        await { stats().any { it.action == "V" && it.rssTag == "101" } }
        // Setting currentItem plays the part of a swipe, and the strip's mark follows the pager to
        // the last thumbnail.
        gallery.viewPager.currentItem = 2
        assertEquals(listOf(false, false, true), marked(gallery.smallRecyclerView))
        // Tapping a thumbnail moves the pager back to that page, and the mark moves with it.
        tapThumbnail(gallery.smallRecyclerView, 0)
        assertEquals(0, gallery.viewPager.currentItem)
        assertEquals(listOf(true, false, false), marked(gallery.smallRecyclerView))
    }

    @Test
    fun tappingOneOfTodaysWallpapersOpensTheLatestGalleryThere() {
        val home = Robolectric.buildActivity(NativeAdsActivity::class.java).setup().get()
        val latest = home.findViewById<RecyclerView>(R.id.recyclerViewLatest)
        // The latest list fills only when the home load returns, so the test waits for its adapter
        // before laying it out with frame().
        await { latest.adapter != null }
        frame()
        latest.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // idle() lets the fragment transaction commit before the fragment is looked up by its tag,
        // latest.
        idle()
        val gallery = home.supportFragmentManager.findFragmentByTag("latest") as LatestImageFullScreenFragmeny
        assertEquals(2, gallery.viewPager.currentItem)
        assertEquals(listOf(false, false, true), marked(gallery.smallRecyclerView))
        // The third of today's wallpapers has tag 105, so its view is recorded under that tag and
        // not under a category's.
        await { stats().any { it.action == "V" && it.rssTag == "105" } }
        tapThumbnail(gallery.smallRecyclerView, 0)
        assertEquals(0, gallery.viewPager.currentItem)
        assertEquals(listOf(true, false, false), marked(gallery.smallRecyclerView))
    }

    @Test
    fun theClickCounterResetsEveryClickFrequencyPageChanges() {
        // The frequency is set before the gallery opens, and the count is reset after it opens, so
        // whatever opening page 0 did is cleared.
        prefs().edit().putInt("CLICK_FREQUENCY", 3).commit()
        val pager: ViewPager = openGallery(openCategory("101"), 0).viewPager
        prefs().edit().putInt("CLICK_COUNT", 0).commit()
        // From count 0, page 1 gives 1 and page 2 gives 2. The third change, back to page 0,
        // reaches the frequency 3 and wraps to 0.
        val counts = listOf(1, 2, 0).map { page ->
            pager.currentItem = page
            prefs().getInt("CLICK_COUNT", -1)
        }
        assertEquals(listOf(1, 2, 0), counts)
    }
}

/** Taps a category image and returns the gallery it opens. */
fun AppTest.openGallery(screen: CategoryActivity, position: Int): GalleryFullscreenFragment {
    // The category list needs a bound holder at position. idle() then flushes the fragment commit
    // so the lookup by tag gallery finds it, or the cast fails on null.
    screen.findViewById<RecyclerView>(R.id.rvCategory).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle()
    return screen.supportFragmentManager.findFragmentByTag("gallery") as GalleryFullscreenFragment
}
