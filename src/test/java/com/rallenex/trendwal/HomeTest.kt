/*
 * Covers the home screen, NativeAdsActivity, with ApiServer answering its requests. Home is built
 * either directly or through the splash via StartApp.openHome. Tests check the three wallpaper
 * lists, the banner and native ad containers as ad-setting preferences turn them on or off, the
 * no-internet and load-error dialogs, and the back-press exit dialog. Each test waits for the
 * category grid's adapter as the sign that the home load has finished. A tapped hot category
 * writes a V row and queues job 42 before the category screen opens.
 */
package com.rallenex.trendwal

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rallenex.trendwal.activity.CategoryActivity
import com.rallenex.trendwal.activity.NativeAdsActivity
import com.rallenex.trendwal.activity.SplashActivity
import com.rallenex.trendwal.adapter.Category2Adapter
import com.rallenex.trendwal.start.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

class HomeTest : AppTest() {
    /** Home as a user reaches it: through the splash, with the server's ad settings. */
    private fun home(): NativeAdsActivity {
        // Going through the splash first stores the server's ad settings in preferences. A home
        // built directly, as in the ad-flags-off test, finds none and shows no ads.
        val home = StartApp.openHome(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        // The grid's adapter is set when the home data arrives, so its presence marks the load as
        // done.
        await { grid(home).adapter != null }
        return home
    }

    private fun grid(home: NativeAdsActivity) = home.findViewById<RecyclerView>(R.id.recyclerViewCategory2)

    /**
     * Only a showing dialog titled Error counts. A dismissed dialog or another kind of dialog
     * reads as null.
     */
    private fun errorDialog(): AlertDialog? =
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && shadowOf(it).title == "Error" }

    @Test
    fun homeShowsTodaysWallpapersHotCategoriesAndTheOtherCategories() {
        val home = home()
        // The server's categories come back split, two in the hot list and four in the grid, and
        // each list keeps the server's order.
        assertEquals(listOf("Lake", "Nebula", "Owl"), home.latestImageList.map { it.description })
        assertEquals(listOf("Nature", "Cars"), home.hotImageList.map { it.description })
        assertEquals(listOf("Space", "Abstract", "Animals", "Cities"), home.categoryImageList.map { it.description })
        assertEquals(3, home.findViewById<RecyclerView>(R.id.recyclerViewLatest).adapter!!.itemCount)
        assertEquals(2, home.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(4, grid(home).adapter!!.itemCount)
        // Banner and native ad flags are on in the server's settings.
        assertEquals(1, home.findViewById<LinearLayout>(R.id.banner_container).childCount)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.native_ad_container).visibility)
        // The splash image named in the server's settings ends up in filesDir, and await polls
        // until that file has bytes.
        await { File(app.filesDir, "Wallpaper/Images/SplashImage.png").length() > 0 }
    }

    @Test
    fun aPullToRefreshReplacesTheBannerAndTheNativeAd() {
        val home = home()
        val swipe = home.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // mListener is private in SwipeRefreshLayout. Reflection fetches it so the refresh runs as
        // a pull would, without a touch gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // awaitReplies lets the reloaded ad requests answer first. Each container still holds
        // exactly one view, so a refresh replaces the ads and does not add to them.
        awaitReplies()
        assertEquals(1, home.findViewById<LinearLayout>(R.id.banner_container).childCount)
        assertEquals(1, home.findViewById<ViewGroup>(R.id.native_ad_container).childCount)
    }

    @Test
    fun adFlagsOffShowNoAdsAndTheRecyclerFlagPutsAdRowsSpanningBothColumns() {
        // Only this preference is set. Home built directly has no other ad settings, so the banner
        // and native ad stay off while the grid gains its ad row.
        prefs().edit().putBoolean("IS_DISPLAY_CATEGORY_1_NATIVE_ADS_STATUS", true).commit()
        val home = Robolectric.buildActivity(NativeAdsActivity::class.java).setup().get()
        await { grid(home).adapter != null }
        assertEquals(0, home.findViewById<LinearLayout>(R.id.banner_container).childCount)
        assertEquals(View.GONE, home.findViewById<View>(R.id.native_ad_container).visibility)
        val adapter = grid(home).adapter as Category2Adapter
        val spans = (grid(home).layoutManager as GridLayoutManager).spanSizeLookup
        // Four categories plus one ad row make five items. The ad row, last at position 4, spans
        // both columns, while each category takes one.
        assertEquals(5, adapter.itemCount)
        assertEquals(listOf(1, 1, 1, 1, 2), (0 until 5).map { spans.getSpanSize(it) })
        assertEquals(adapter.AD_TYPE, adapter.getItemViewType(4))
    }

    @Test
    fun withoutANetworkHomeShowsTheNoInternetDialogWhoseOkCloses() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Empty capabilities make the active network unusable, so home shows the no-internet
        // dialog on creation, and its OK finishes the activity.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val home = Robolectric.buildActivity(NativeAdsActivity::class.java).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.no_internet), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(home.isFinishing)
    }

    @Test
    fun aFailedLoadOffersLoadAgainAndFromTheSecondFailureCancel() {
        // serverDown makes the home load fail, which brings up the Error dialog.
        serverDown()
        val home = Robolectric.buildActivity(NativeAdsActivity::class.java).setup().get()
        await { errorDialog() != null }
        val first = errorDialog()!!
        // The first error hides its negative button, leaving only the positive one, which loads
        // again.
        assertEquals(View.GONE, first.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The retry fails too and shows a new dialog, told apart from the first by identity. This
        // one shows Cancel, which finishes home.
        await { errorDialog().let { it != null && it !== first } }
        val second = errorDialog()!!
        assertEquals("Cancel", second.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(home.isFinishing)
    }

    @Test
    fun tappingACategoryRecordsAViewQueuesTheUploadAndOpensIt() {
        val home = home()
        val hot = home.findViewById<RecyclerView>(R.id.recyclerView)
        // The second hot category has tag 102.
        hot.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { stats().isNotEmpty() }
        assertEquals(listOf("V" to "102"), stats().map { it.action to it.rssTag })
        // Job id 42 is queued along with the stats row.
        assertTrue(42 in pendingJobIds())
        // The next started CategoryActivity carries the tapped tag, 102.
        assertEquals("102", StartApp.startNext(home, CategoryActivity::class.java).rssTag)
    }

    @Test
    fun backShowsTheInterstitialThenTheExitDialogWhoseCancelStaysAndYesCloses() {
        val home = home()
        // Back shows the exit dialog with one ad view in adViewLayout. Its Cancel leaves home
        // running, while a second back press and Yes finish it.
        home.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.exit_message), dialog.findViewById<TextView>(R.id.tv_dialog_message).text)
        assertEquals(1, dialog.findViewById<LinearLayout>(R.id.adViewLayout).childCount)
        dialog.findViewById<Button>(R.id.button_dialog_negative).performClick()
        assertFalse(home.isFinishing)
        home.onBackPressed()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.button_dialog_positive).performClick()
        assertTrue(home.isFinishing)
    }
}
