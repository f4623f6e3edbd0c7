/*
 * Shows a two-column staggered grid of images fetched for one tag passed in the launching intent,
 * and opens a full-screen gallery dialog when an image is tapped. onCreate reads the tag, wires
 * pull-to-refresh, may add a banner ad, calls deleteFiles, then calls getImageList, whose Retrofit
 * callback refills imageList and builds a fresh CategoryAdapter. Taps arrive through onClick,
 * which bumps a click counter kept in SharedPref and may load an interstitial ad before handing
 * the whole list and the tapped position to GalleryFullscreenFragment. Ad switches and unit ids
 * are read from SharedPref each time they are used.
 */
package com.rallenex.trendwal.activity

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.rallenex.trendwal.R
import com.rallenex.trendwal.adapter.CategoryAdapter
import com.rallenex.trendwal.adapter.GalleryImageClickListener
import com.rallenex.trendwal.adapter.NativeAdapter
import com.rallenex.trendwal.fragment.GalleryFullscreenFragment
import com.rallenex.trendwal.model.CategoryImageResponse
import com.rallenex.trendwal.retrofit.Api
import com.rallenex.trendwal.retrofit.ApiClient
import com.rallenex.trendwal.utils.LogMgr
import com.rallenex.trendwal.utils.SharedPref
import com.rallenex.trendwal.utils.deleteFiles
import com.rallenex.trendwal.utils.setProgressDialog
import com.rallenex.trendwal.utils.showInterstitialAds
import com.rallenex.trendwal.utils.showToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryActivity : AppCompatActivity(), GalleryImageClickListener {

    val adapter: NativeAdapter? = null
    /**
     * Shared state: the network callback replaces its contents and hands it to the adapter, and
     * onClick passes the same list to the gallery fragment.
     */
    private val imageList = ArrayList<CategoryImageResponse>()
    lateinit var mContext: Activity
    /**
     * Assigned only in displayClickInterstitialAd, before loadAd is called, so it is set by the
     * time onAdLoaded reads it.
     */
    lateinit var mInterstitialAd: InterstitialAd

    lateinit var rssTag: String

    private lateinit var layoutManager: StaggeredGridLayoutManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        mContext = this

        // The !! throws if the intent has no "imgRssTag" extra, so callers must always supply it.
        rssTag = intent.getStringExtra("imgRssTag")!!
        LogMgr.i("CategoryActivity-->rssTag-->$rssTag")

        val swipeContainer = findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // The spinner is switched off as soon as getImageList returns, which happens before the
        // enqueued request finishes; the progress dialog covers the actual wait.
        swipeContainer.setOnRefreshListener {
            swipeContainer.isRefreshing = true
            getImageList(rssTag)
            swipeContainer.isRefreshing = false
        }

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.colorPrimary,
            android.R.color.holo_green_dark,
            android.R.color.holo_orange_dark,
            android.R.color.holo_blue_dark)


        displayBannerAds()

        //Delete old Files
        deleteFiles(this)

        getImageList(rssTag)
    }


    private fun displayBannerAds() {
        // The banner appears only when this flag is true; with no stored value the default false
        // means no banner.
        val isDisplayBannerStatus: Boolean = SharedPref.getBooleanInPref(
            mContext,
            "IS_DISPLAY_CATEGORY_PAGE_BANNER_STATUS", false
        )
        if (isDisplayBannerStatus) {
            val adView = AdView(
                mContext,
                SharedPref.getStringInPref(mContext, "IS_DISPLAY_CATEGORY_PAGE_BANNER_AD_UNIT_ID", ""),
                AdSize.BANNER_HEIGHT_50
            )

            // Add the ad view to your activity layout
            val adContainer = findViewById<LinearLayout>(R.id.banner_container)
            adContainer.addView(adView)

            // Initiate a request to load an ad.
            adView.loadAd()
        }
    }


    /**
     * Each call starts a new request for the tag and shows a non-cancelable progress dialog that
     * both callbacks dismiss.
     */
    private fun getImageList(rssTag: String) {
        val apiInterface =
            ApiClient.getInstance().create(Api::class.java)

        val getData = apiInterface.getImageListByCategoryId(rssTag)

        // setProgressDialog can return null, so every later use of the dialog goes through null
        // checks.
        val progressDialog: AlertDialog? = setProgressDialog(mContext, "Loading..")
        progressDialog?.setCancelable(false)
        progressDialog?.show()

        // enqueue runs the request in the background and Retrofit on Android delivers these
        // callbacks on the main thread, which is why onResponse can touch views directly.
        getData.enqueue(object : Callback<ArrayList<CategoryImageResponse>> {
            override fun onFailure(call: Call<ArrayList<CategoryImageResponse>>, t: Throwable) {
                LogMgr.i("CategoryActivity-->OnError-->Failed ${t.message}")
                // Both callbacks dismiss the dialog only while it is showing.
                if (progressDialog != null && progressDialog.isShowing)
                    progressDialog.dismiss()

                this@CategoryActivity.showToast("Some error occurred.")
            }

            override fun onResponse(
                call: Call<ArrayList<CategoryImageResponse>>,
                response: Response<ArrayList<CategoryImageResponse>>
            ) {
                LogMgr.i("CategoryActivity-->OnSuccess-->called ${response.body()}")
                if (progressDialog != null && progressDialog.isShowing)
                    progressDialog.dismiss()

                // An error status has no body: it is reported as a failure, and the grid stays.
                val images = response.body()
                if (images == null) {
                    this@CategoryActivity.showToast("Some error occurred.")
                    return
                }
                // Clearing first makes a refresh replace the list instead of appending: 20 images
                // followed by a reply of 18 leaves 18, not 38.
                imageList.clear()
                imageList.addAll(images)


                // A new adapter and layout manager are installed on every successful load, so a
                // refresh returns the grid to the top.
                val adapter = CategoryAdapter(mContext, imageList)
                layoutManager = StaggeredGridLayoutManager(
                    2, StaggeredGridLayoutManager.VERTICAL)
                val recyclerView = findViewById<RecyclerView>(R.id.rvCategory)
                recyclerView.layoutManager = layoutManager
                adapter.setListener(this@CategoryActivity)
                recyclerView.adapter = adapter
            }
        })
    }

    /**
     * Called by the adapter for a tapped image; the ad check runs before the gallery opens.
     */
    override fun onClick(currentImage: Any?, currentPosition: Int) {
        LogMgr.i("CategoryActivity-->onClick called")
        //Interstitial ad
        isLoadInterstitialAds()

        // Throws if currentImage is null or not a CategoryImageResponse.
        val image = currentImage as CategoryImageResponse
        val size = imageList.size
        // Clears isSelected on every item so no earlier selection is carried into the gallery.
        for (i in 0 until size) {
            val imgVo = imageList[i]
            imgVo.isSelected = false
        }

        val bundle = Bundle()
        bundle.putSerializable("images", imageList)
        // The position lets the fragment open at the tapped image within the full list.
        bundle.putInt("position", currentPosition)
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = GalleryFullscreenFragment()
        fragment.setArguments(bundle)
        fragment.show(transaction, "gallery")
    }

    override fun onImageClick(currentImage: Any?, currentPosition: Int) {

    }


    /**
     * Worked case: with CLICK_COUNT 2 and CLICK_FREQUENCY 3, the count is saved as 3, 3 >= 3
     * holds, the count resets to 0 and an ad is requested. With no stored frequency the default 0
     * makes every tap request an ad.
     */
    private fun isLoadInterstitialAds() {
        var clickCount: Int =
            SharedPref.getIntegerInPref(mContext, "CLICK_COUNT", 0)
        SharedPref.saveIntegerInPref(
            mContext,
            "CLICK_COUNT",
            ++clickCount
        )

        val clickFrequency: Int = SharedPref.getIntegerInPref(mContext, "CLICK_FREQUENCY", 0)

        // Compares the value just written back to SharedPref, which equals clickCount after the
        // increment.
        if (SharedPref.getIntegerInPref(mContext, "CLICK_COUNT", 0) >= clickFrequency) {
            SharedPref.saveIntegerInPref(
                mContext,
                "CLICK_COUNT",
                0
            )
            displayClickInterstitialAd()
        }
    }


    /**
     * Builds a new InterstitialAd on every qualifying tap, and only when the stored switch is
     * true; load errors are ignored, so a failed load simply shows nothing.
     */
    private fun displayClickInterstitialAd() {
        val isDisplayInterstitialStatus: Boolean = SharedPref.getBooleanInPref(
            mContext,
            "IS_DISPLAY_CLICK_WALLPAPER_INTERSTITIAL_STATUS", false
        )
        if (isDisplayInterstitialStatus) {
            mInterstitialAd = InterstitialAd(
                mContext,
                SharedPref.getStringInPref(mContext, "IS_DISPLAY_CLICK_WALLPAPER_INTERSTITIAL_AD_UNIT_ID", "")
            )

            val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {
                    // Interstitial ad displayed callback
                }

                override fun onInterstitialDismissed(ad: Ad?) {
                    // Interstitial dismissed callback
                }

                override fun onError(ad: Ad?, adError: AdError?) {

                }

                // The ad is shown as soon as it finishes loading, which can be after the gallery
                // dialog has already opened.
                override fun onAdLoaded(ad: Ad?) {
                    // Interstitial ad is loaded and ready to be displayed

                    // Show the ad
                    showInterstitialAds(mInterstitialAd)
                }

                override fun onAdClicked(ad: Ad?) {
                    // Ad clicked callback
                }

                override fun onLoggingImpression(ad: Ad?) {
                    // Ad impression logged callback
                }
            }

            mInterstitialAd.loadAd(
                mInterstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build()
            )
        }
    }

}
