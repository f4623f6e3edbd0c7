package com.rallenex.trendwal

import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.rallenex.trendwal.activity.CategoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class CategoryTest : AppTest() {
    @Test
    fun categoryScreenShowsTheTagsImagesInAStaggeredGridUnderItsBanner() {
        prefs().edit().putBoolean("IS_DISPLAY_CATEGORY_PAGE_BANNER_STATUS", true).commit()
        val screen = openCategory("103")
        val grid = screen.findViewById<RecyclerView>(R.id.rvCategory)
        assertEquals(3, grid.adapter!!.itemCount)
        assertTrue(grid.layoutManager is StaggeredGridLayoutManager)
        assertEquals(1, screen.findViewById<LinearLayout>(R.id.banner_container).childCount)
    }

    @Test
    fun aFailedCategoryLoadOrAnErrorStatusToasts() {
        val intent = Intent(app, CategoryActivity::class.java).putExtra("imgRssTag", "103")
        server.fail()
        Robolectric.buildActivity(CategoryActivity::class.java, intent).setup()
        await { ShadowToast.getTextOfLatestToast() == "Some error occurred." }
        ShadowToast.reset()
        serverDown()
        Robolectric.buildActivity(CategoryActivity::class.java, intent).setup()
        await { ShadowToast.getTextOfLatestToast() == "Some error occurred." }
    }
}

/** A category's screen, as tapping the category opens it, once its images have loaded. */
fun AppTest.openCategory(tag: String): CategoryActivity {
    val screen = Robolectric.buildActivity(CategoryActivity::class.java,
        Intent(app, CategoryActivity::class.java).putExtra("imgRssTag", tag)).setup().get()
    await { screen.findViewById<RecyclerView>(R.id.rvCategory).adapter != null }
    return screen
}
