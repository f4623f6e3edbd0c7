/*
 * Loads wallpaper data from a server through Retrofit, shows it in three RecyclerViews (a
 * horizontal hot list, a two-column category grid and a reversed latest grid), and shows ads whose
 * display is switched on by SharedPref flags. onCreate clears stored files and calls loadActivity,
 * which pull-to-refresh also calls again. loadActivity checks the connection, prepares each ad,
 * starts the list request and downloads the splash image on a background thread. The request's
 * callback fills the three shared lists, builds their adapters, and registers this activity as the
 * click listener. The back key shows a loaded interstitial first, and otherwise an exit dialog
 * that holds the exit banner when one was prepared.
 */
package com.rallenex.trendwal.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.rallenex.trendwal.R
import com.rallenex.trendwal.adapter.Category2Adapter
import com.rallenex.trendwal.adapter.GalleryImageClickListener
import com.rallenex.trendwal.adapter.LatestAdapter
import com.rallenex.trendwal.adapter.NativeAdapter
import com.rallenex.trendwal.fragment.LatestImageFullScreenFragmeny
import com.rallenex.trendwal.model.Image
import com.rallenex.trendwal.model.ResponseModel
import com.rallenex.trendwal.retrofit.Api
import com.rallenex.trendwal.retrofit.ApiClient
import com.rallenex.trendwal.services.UploadWallpaperStatsDataService
import com.rallenex.trendwal.utils.InsertTask
import com.rallenex.trendwal.utils.LogMgr
import com.rallenex.trendwal.utils.SharedPref
import com.rallenex.trendwal.utils.Utility
import com.rallenex.trendwal.utils.deleteFiles
import com.rallenex.trendwal.utils.displayErrorDialogWithOneButton
import com.rallenex.trendwal.utils.displayErrorDialogWithTwoButton
import com.rallenex.trendwal.utils.isInternetConnected
import com.rallenex.trendwal.utils.setProgressDialog

import kotlinx.android.synthetic.main.activity_main.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adapters call back into onClick and onImageClick through GalleryImageClickListener, because
 * setListener(this) is called on each adapter this activity builds.
 */
class NativeAdsActivity : AppCompatActivity(),
        GalleryImageClickListener {

    /**
     * Holds categoryList entries whose categFlag is exactly "HOT". These three lists are cleared
     * and refilled on each successful response, and the same list objects are handed to the
     * adapters.
     */
    val hotImageList = ArrayList<Image>()
    /**
     * Holds every categoryList entry whose categFlag is not "HOT", including entries with a null
     * flag.
     */
    val categoryImageList = ArrayList<Image>()
    /**
     * Holds the response's todaysWallpaper. onImageClick also passes it whole to the fullscreen
     * fragment.
     */
    val latestImageList = ArrayList<Image>()

    /**
     * Replaced by a new instance on each loadBackInterstitialAds call while the flag is on. It
     * stays null while the flag is off, so onBackPressed goes straight to an exit dialog.
     */
    private var backInterstitial: InterstitialAd? = null

    /**
     * The home-page banner. It is built and attached to banner_container only in displayBannerAds.
     */
    var mAdView: AdView? = null
    /**
     * The exit-window rectangle. It is built but never attached here. Its being non-null is what
     * onBackPressed and onInterstitialDismissed test to pick the dialog that shows it.
     */
    var bannerAdView: AdView? = null

    /** Manager for Facebook Native Ads**/
    var nativeAd: NativeAd? = null

    var adapter: NativeAdapter? = null
        private set
    /**
     * Reassigned by both loadLatestImages and loadCategory2Images. After a successful response it
     * holds the category grid's manager, because loadCategory2Images runs second.
     */
    private var layoutManager: GridLayoutManager? = null

    /**
     * Set to this at the start of onCreate, before loadActivity, since the response callback and
     * loadCategory2Images read it. Reading it earlier would throw.
     */
    lateinit var mContext: Activity
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Must run before any code that reads mContext.
        mContext = this
        /** FIREBASE ANALYTICS **/
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The refresh reruns the whole loadActivity, so ads are rebuilt and the list is fetched
        // again. The request is asynchronous, so the call returns at once and the spinner is
        // cleared straight away. getImageList's own dialog shows the loading.
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                swipe_container.setRefreshing(true);
                loadActivity()
                swipe_container.setRefreshing(false);
            }
        })

        // The refresh spinner cycles through these four colors in order.
        swipe_container.setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark
        );

        /**Delete any existing files**/

        try {
            // Runs before any loading. A failure here is logged and startup continues.
            deleteFiles(this)
        } catch (ee: Exception) {
            LogMgr.E("NativeAdsActivity-->deleteFiles-->Exception-->" + ee.message)
        }

        /** Load all the data required for the activity**/
        loadActivity()

    }

    /** Load all the data required for the activity**/
    private fun loadActivity() {

        // Offline, no ad or server request is made. The only dialog button is Ok, and it finishes
        // the activity.
        if (isInternetConnected(this)) {

            //Load Back Pressed Interstitial Ads
            loadBackInterstitialAds()

            //Load Exit Window Banner Ads
            loadExitWindowBannerAd()

            /**Display Banner Ads**/
            displayBannerAds()

            /**Display Facebook Home Page Native Ad**/
            displayHomePageNativeAds()

            /**Fetch all the Images from Server**/
            try {
                // Only exceptions thrown while building the call or showing the dialog land in
                // this catch. Network and HTTP failures arrive in the callback instead.
                getImageList()
            } catch (ee: Exception) {
                LogMgr.E("NativeAdsActivity-->getImageList-->Exception-->" + ee.message)
            }

            /**Download and Save Splash Screens**/
            try {

                // The download runs off the main thread. The surrounding try covers only creating
                // and starting the thread, not what run() throws.
                Thread(object : Runnable {
                    override fun run() {
                        Utility.downloadSplashImage(this@NativeAdsActivity)
                    }
                }).start()

            } catch (exc: Exception) {
                LogMgr.E("SplashActivity-->downloadSplashImage -->Exception-->" + exc.message)
            }

        } else {
            val appName = resources.getString(R.string.app_name)
            val noInternetMessage = resources.getString(R.string.no_internet)
            displayErrorDialogWithOneButton(appName, noInternetMessage, android.R.drawable.ic_dialog_alert,
                    false, "Ok", DialogInterface.OnClickListener { di, i -> this@NativeAdsActivity.finish() })
        }
    }

    /**Display Facebook Home Page Native Ad**/
    private fun displayHomePageNativeAds() {
        // The key defaults to false, so when the flag was never stored the native container is
        // hidden and no native ad is requested.
        val isNativeAdsDisplay = SharedPref.getBooleanInPref(this, "IS_DISPLAY_HOME_PAGE_NATIVE_ADS_STATUS", false)
        if (isNativeAdsDisplay) {
            loadFacebookNativeAds()
        } else {
            native_ad_container.setVisibility(View.GONE)
        }
    }

    /**Display Facebook Home Page Native Ad**/
    private fun loadFacebookNativeAds() {
        // A new NativeAd is made on every call, with the unit ID from prefs and "" when absent.
        // The field then points at the newest request.
        nativeAd = NativeAd(this, SharedPref.getStringInPref(this, "IS_DISPLAY_HOME_PAGE_NATIVE_AD_UNIT_ID", ""))
        nativeAd!!.loadAd(
                nativeAd!!.buildLoadAdConfig()
                        .withAdListener(object : NativeAdListener {
                            override fun onMediaDownloaded(ad: Ad) {
                                // Native ad finished downloading all assets
                            }

                            override fun onError(ad: Ad, adError: AdError) {
                                // Native ad failed to load
                            }

                            // The delivered ad is compared with the current field. If a refresh
                            // made a newer NativeAd, this older callback returns without showing
                            // anything.
                            override fun onAdLoaded(ad: Ad) {
                                // Native ad is loaded and ready to be displayed
                                // Race condition, load() called again before last ad was displayed

                                if (nativeAd == null || nativeAd != ad) {
                                    return
                                }
                                // Inflate Native Ad into Container
                                native_ad_container.setVisibility(View.VISIBLE)
                                // The container is made visible before inflation, since
                                // displayHomePageNativeAds may have set it to GONE.
                                inflateAd(nativeAd!!)
                            }

                            override fun onAdClicked(ad: Ad) {
                                // Native ad clicked
                            }

                            override fun onLoggingImpression(ad: Ad) {
                                // Native ad impression
                            }
                        })
                        .build())
    }

    /**Display Facebook Home Page Native Ad**/
    private fun inflateAd(nativeAd: NativeAd) {

        // Unregister last ad
        nativeAd.unregisterView()

        // Inflate the ad layout and add it to the native ad container
        val adView = LayoutInflater.from(this).inflate(R.layout.native_ad_layout, native_ad_container, false)
        // The layout is added to the container before the findViewById lookups below, since they
        // search the activity's hierarchy and would not find views that are not attached yet. The
        // layout of an earlier ad is removed first, so the lookups find this one.
        native_ad_container.removeAllViews()
        // After this call the lookups below resolve inside native_ad_layout.
        native_ad_container.addView(adView)

        // Add the Ads Choice  to the ad An AdOptionsView is a vector graphic “AdChoices” icon that opens a dialog containing ads settings
        val adChoicesView = AdOptionsView(this, nativeAd, native_ad_container)

        // The container is cleared before the AdOptionsView is inserted at index 0, so repeated
        // loads keep a single AdChoices icon.
        val adChoicesContainer = findViewById<LinearLayout>(R.id.ad_choices_container)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adChoicesView, 0)

        // Create native UI using the ad metadata.
        val nativeAdTitle = findViewById<TextView>(R.id.native_ad_title)
        // Both MediaView lookups use the com.facebook.ads type, not the com.google.android.gms
        // MediaView used in populateUnifiedNativeAdView.
        val nativeAdMedia = findViewById<com.facebook.ads.MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext = findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = findViewById<Button>(R.id.native_ad_call_to_action)
        val nativeAdIcon = findViewById<com.facebook.ads.MediaView>(R.id.native_ad_icon)

        // Set the advertiser name as title.
        nativeAdTitle.setText(nativeAd.getAdvertiserName())

        // Set the body text.
        nativeAdBody.setText(nativeAd.getAdBodyText())

        // Set the social context.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext())

        // If the advertiser has set a call to action, show it in the button, else hide the button.
        if (nativeAd.hasCallToAction()) {
            // Visibility is set in both branches, because the inflated layout is reused only
            // within one call.
            nativeAdCallToAction.setVisibility(View.VISIBLE)
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction())
        } else {
            // INVISIBLE keeps the button's space, so the rest of the ad layout does not shift when
            // there is no call to action.
            nativeAdCallToAction.setVisibility(View.INVISIBLE)
        }

        // Set the sponsored label.
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation())

        // Create a list of clickable views
        val clickableViews = ArrayList<View>()
        // Only the title and the call-to-action button are clickable. The media and icon views go
        // to registerViewForInteraction as separate arguments.
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews)
    }

    /**Display Banner Ads**/
    private fun displayBannerAds() {
        // Defaults to false. When the flag is off, mAdView keeps whatever value it had and
        // banner_container is left untouched.
        val isBannerAdsDisplay = SharedPref.getBooleanInPref(this, "IS_DISPLAY_HOME_BANNER_STATUS", false)
        if (isBannerAdsDisplay) {
            // The banner is 50 tall. The unit ID comes from prefs, with "" when absent.
            mAdView = AdView(this, SharedPref.getStringInPref(this, "IS_DISPLAY_HOME_BANNER_AD_UNIT_ID", ""), com.facebook.ads.AdSize.BANNER_HEIGHT_50)
            val adContainer = findViewById<LinearLayout>(R.id.banner_container)
            // A refresh replaces the banner instead of adding a second one.
            adContainer.removeAllViews()
            adContainer.addView(mAdView)
            mAdView!!.loadAd()
        }
    }

    //Display the Category 2 list with ads
    fun loadCategory2Images() {
        // This local adapter shadows the adapter property, which stays unchanged.
        val adapter = Category2Adapter(mContext, categoryImageList)
        layoutManager = GridLayoutManager(mContext, 2)
        recyclerViewCategory2.setLayoutManager(layoutManager)
        adapter.setListener(this)
        recyclerViewCategory2.setAdapter(adapter)

        // The grid has 2 columns. An AD_TYPE item spans both columns, so it shows full width, and
        // a CONTENT_TYPE item takes one. For example, the view types content, content, ad give one
        // row of two cells, then a full-width ad row.
        layoutManager!!.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = adapter.getItemViewType(position)
                return if (type == adapter.AD_TYPE) {
                    2
                } else if (type == adapter.CONTENT_TYPE) {
                    1
                } else
                    -1
            }
        })

    }


    //Display the Latest list
    fun loadLatestImages() {
        // LatestAdapter gets latestImageList, which the response callback filled just before this
        // call.
        val adapter = LatestAdapter(this, latestImageList)
        adapter.setListener(this)
        // Two columns with reverseLayout set to true, so item 0 is laid out at the bottom end and
        // later items stack upward.
        layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, true)
        recyclerViewLatest.setLayoutManager(layoutManager)
        recyclerViewLatest.setAdapter(adapter)

    }

    /**
     * Each call, including each Load Again press, builds a new request and a new progress dialog.
     */
    fun getImageList() {
        val api = ApiClient.getInstance().create(Api::class.java)
        val call = api.getImageData()
        // The dialog is not cancelable, and both callbacks dismiss it before doing anything else,
        // so it blocks input for exactly the request's duration.
        val dialog = setProgressDialog(this, "Loading..")
        dialog.setCancelable(false)
        dialog.show()
        // On Android, Retrofit runs these callbacks on the main thread, so the views can be
        // touched directly here.
        call.enqueue(object : Callback<ResponseModel> {
            override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss()
                }
                LogMgr.i("NativeAdsActivity-->OnSuccess called " + response.body())
                // Success needs an HTTP 2xx status and a non-null body. Any other response falls
                // through to the error dialogs below.
                if (response.isSuccessful && response.body() != null) {
                    latestImageList.clear()
                    // Latest is rebuilt first, then hot and category are split, and then both of
                    // those adapters are built.
                    latestImageList.addAll(response.body()!!.todaysWallpaper)
                    loadLatestImages()
                    hotImageList.clear()
                    categoryImageList.clear()
                    // For example, categFlag values HOT, NEW, HOT put entries 0 and 2 into
                    // hotImageList and entry 1 into categoryImageList.
                    for (i in 0 until response.body()!!.categoryList.size) {
                        if (response.body()!!.categoryList.get(i).categFlag == "HOT") {
                            hotImageList.add(response.body()!!.categoryList.get(i))
                        } else {
                            categoryImageList.add(response.body()!!.categoryList.get(i))
                        }
                    }
                    // The hot list scrolls horizontally, one item per position, in server order.
                    val adapter = NativeAdapter(mContext, hotImageList)
                    val manager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    recyclerView.setLayoutManager(manager)
                    adapter.setListener(this@NativeAdsActivity)
                    recyclerView.setAdapter(adapter)

                    loadCategory2Images()

                    checkFcmToken()

                    } else {

                    LogMgr.i("NativeAdsActivity-->OnSuccess called " + response.errorBody())

                    // failedCount is never reset in this class. The first failure offers only Load
                    // Again. Every later failure also offers Cancel, which finishes the activity.
                    // For example, message "" with code 500 reads "Some error occurred.\nError
                    // Code: 500", and "Not Found" with code 404 reads "Not Found .\nError Code
                    // 404".
                    if (failedCount >= 1) {
                        failedCount++
                        this@NativeAdsActivity.displayErrorDialogWithTwoButton("Error", (if (response.message().isEmpty()) "Some error occurred.\nError Code: " else response.message() + " .\nError Code ") + response.code(),
                                android.R.drawable.ic_dialog_alert, false, "Load Again", DialogInterface.OnClickListener { di, i -> getImageList() }, "Cancel", DialogInterface.OnClickListener { di, i -> this@NativeAdsActivity.finish() })
                    } else {
                        failedCount++
                        this@NativeAdsActivity.displayErrorDialogWithOneButton("Error", (if (response.message().isEmpty()) "Some error occurred.\nError Code: " else response.message() + " .\nError Code ") + response.code(),
                                android.R.drawable.ic_dialog_alert, false, "Load Again", DialogInterface.OnClickListener { di, i -> getImageList() })
                    }
                }
            }

            // Called when no HTTP response came back, for example on a connection error, or when
            // the body could not be parsed. The text is t.message plus a space, or a fixed
            // fallback when the message is null or empty.
            override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                LogMgr.i("NativeAdsActivity-->OnError-->Failed " + t.message)
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss()
                }
                // Uses the same counter rule as the HTTP error path, so HTTP and network failures
                // share one count.
                if (failedCount >= 1) {
                    failedCount++
                    this@NativeAdsActivity.displayErrorDialogWithTwoButton("Error", if (TextUtils.isEmpty(t.message)) "Some error occurred.Try again.." else t.message + " ",
                            android.R.drawable.ic_dialog_alert, false, "Load Again", DialogInterface.OnClickListener { di, i -> getImageList() }, "Cancel", DialogInterface.OnClickListener { di, i -> this@NativeAdsActivity.finish() })
                } else {
                    failedCount++
                    this@NativeAdsActivity.displayErrorDialogWithOneButton("Error", if (TextUtils.isEmpty(t.message)) "Some error occurred.Try again.." else t.message + " ",
                            android.R.drawable.ic_dialog_alert, false, "Load Again", DialogInterface.OnClickListener { di, i -> getImageList() })
                }
            }
        })
    }

    fun checkFcmToken() {
        SharedPref.getBooleanInPref(applicationContext, "FCM_SENT", false)
    }

    /**
     * The cast throws if an adapter passes anything other than an Image. The tap records a "V" row
     * for the tag, hands stats upload work to UploadWallpaperStatsDataService, and opens
     * CategoryActivity with imgRssTag.
     */
    override fun onClick(obj: Any?, index: Int) {
        LogMgr.i("NativeAdsActivity-->onClick called")
        val image = obj as Image
        /**Insert into DB**/
        InsertTask(this, image.rssTag, "V").execute()
        // Start UploadWallpaperStatsDataService.
        val serviceIntent = Intent(mContext, UploadWallpaperStatsDataService::class.java)
        val statsService = UploadWallpaperStatsDataService()
        statsService.enqueueWork(mContext, serviceIntent)
        val intent = Intent(this, CategoryActivity::class.java)
        intent.putExtra("imgRssTag", image.rssTag)
        startActivity(intent)
    }

    /**
     * Each latest image has isSelected cleared before the whole list and the tapped index go to
     * the fullscreen dialog fragment tagged "latest", so no earlier selection carries over.
     */
    override fun onImageClick(obj: Any?, index: Int) {
        LogMgr.i("CategoryActivity-->onClick called")
        val image = obj as Image?
        for (i in 0 until latestImageList.size)
            latestImageList[i].isSelected = false
        val args = Bundle()
        args.putSerializable("images", latestImageList)
        args.putInt("position", index)
        val manager = supportFragmentManager
        val ft = manager.beginTransaction()
        val imageFullScreenFragment = LatestImageFullScreenFragmeny()
        imageFullScreenFragment.setArguments(args)
        imageFullScreenFragment.show(ft, "latest")
    }


    /*Populate Unified Native Ads*/
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView?) {
        // adView must be non-null, since the !! below throws otherwise. Each asset view is looked
        // up by ID inside adView and then filled or hidden.
        LogMgr.i("NativeAdsActivity-->populateUnifiedNativeAdView-->Inside ")
        // Set the media view.
        adView!!.mediaView = adView.findViewById(R.id.ad_media1) as com.google.android.gms.ads.formats.MediaView

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline1)
        adView.bodyView = adView.findViewById(R.id.ad_body1)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action1)
        adView.iconView = adView.findViewById(R.id.ad_app_icon1)
        adView.priceView = adView.findViewById(R.id.ad_price1)
        adView.starRatingView = adView.findViewById(R.id.ad_stars1)
        adView.storeView = adView.findViewById(R.id.ad_store1)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser1)

        // Set the headline.
        (adView.headlineView as TextView).text = nativeAd.headline

        // Show the remaining assets only when they are present.
        if (nativeAd.body == null) {
            // A missing asset is made INVISIBLE so its space stays. Only the icon uses GONE.
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            // GONE removes the icon's space, unlike the other missing assets.
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar)
                    .rating = nativeAd.starRating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // Register the native ad with the populated native ad view.
        adView.setNativeAd(nativeAd)

        // Get the video controller for the ad.
        val vc = nativeAd.videoController

        // Video callbacks are set only when the ad carries video.
        if (vc.hasVideoContent()) {
            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    super.onVideoEnd()
                }
            }
        }
    }

    /**
     * Counts failed image-list requests over the activity's lifetime. It picks which error dialog
     * getImageList shows.
     */
    var failedCount = 0

    /* Override the onBackPressed() method */
    override fun onBackPressed() {

        // A loaded interstitial takes over the back press. The exit dialog then comes from
        // onInterstitialDismissed, and a replacement interstitial starts loading at once.
        if (backInterstitial != null) {
            if (backInterstitial!!.isAdLoaded) {
                backInterstitial!!.show()
                // The return skips the exit dialog here, so it is not shown twice.
                loadBackInterstitialAds()
                return
            }
        }

        // bannerAdView is non-null only after loadExitWindowBannerAd ran with the exit banner flag
        // on. callExitConfirmation dereferences it, so this check picks the dialog that can hold
        // it.
        if (bannerAdView != null) {
            // Either dialog is followed by a fresh interstitial load, so the next back press can
            // show an ad again.
            callExitConfirmation()
        } else {
            callExitConfirmationWithoutAds()
        }
        //Load BackInterstitial Ads Again
        loadBackInterstitialAds()
    }

    /*    Load Back Pressed Interstitial Ad */
    private fun loadBackInterstitialAds() {
        // Defaults to false. While the flag is off, backInterstitial keeps its last value, so an
        // already loaded ad can still be shown.
        val isBackPressedInterstitialDisplay = SharedPref.getBooleanInPref(this, "IS_DISPLAY_BACK_PRESSED_INTERSTITIAL_STATUS", false)
        if (isBackPressedInterstitialDisplay) {
            // The unit ID comes from prefs, with "" when absent.
            backInterstitial = InterstitialAd(this, SharedPref.getStringInPref(this, "IS_DISPLAY_BACK_PRESSED_INTERSTITIAL_AD_UNIT_ID", ""))
            backInterstitial!!.loadAd(
                    backInterstitial!!.buildLoadAdConfig()
                            .withAdListener(object : InterstitialAdListener {
                                override fun onInterstitialDisplayed(ad: Ad) {
                                    // Interstitial displayed callback
                                }

                                // Dismissing the interstitial leads into the exit confirmation, so
                                // one back press runs from ad to dialog.
                                override fun onInterstitialDismissed(ad: Ad) {
                                    // Interstitial dismissed callback
                                    if (bannerAdView != null) {
                                        callExitConfirmation()
                                    } else {
                                        callExitConfirmationWithoutAds()
                                    }
                                }

                                // A failed load leaves isAdLoaded false, so onBackPressed goes
                                // straight to the exit dialog.
                                override fun onError(ad: Ad, adError: AdError) {
                                    // Ad error callback
                                }

                                override fun onAdLoaded(ad: Ad) {
                                    // Interstitial ad is loaded and ready to be displayed

                                }

                                override fun onAdClicked(ad: Ad) {
                                    // Ad clicked callback
                                }

                                override fun onLoggingImpression(ad: Ad) {
                                    // Ad impression logged callback
                                }
                            })
                            .build())
        }
    }

    /**
     * Yes finishes the activity. Cancel calls loadExitWindowBannerAd, which prepares an exit
     * banner for the next back press when its flag is on.
     */
    private fun callExitConfirmationWithoutAds() {
        Utility.showExitDialogWithoutAd(this, false, R.string.app_name, getString(R.string.exit_message), R.string.yes, R.string.cancel,
                View.OnClickListener { view ->
                    this.finish()
                },
                View.OnClickListener { view ->
                    loadExitWindowBannerAd()
                }
        )
    }

    /*    Display Back Dialog */
    private fun callExitConfirmation() {
        // Shows the dialog with the exit banner. Cancel builds a new bannerAdView for the next
        // dialog, and Yes finishes the activity.
        Utility.showExitDialog(this, false, R.string.app_name, getString(R.string.exit_message), R.string.yes, R.string.cancel,
                View.OnClickListener { view ->
                    this.finish()
                },
                View.OnClickListener { view ->
                    loadExitWindowBannerAd()
                },
                bannerAdView!!
        )
    }

    /* Load Exit Window Banner Ad*/
    private fun loadExitWindowBannerAd() {
        // Defaults to false. When the flag is off, bannerAdView keeps its earlier value, which may
        // be null.
        val isExitBannerAdsDisplay = SharedPref.getBooleanInPref(this, "IS_DISPLAY_EXIT_WINDOW_BANNER_STATUS", false)
        if (isExitBannerAdsDisplay) {

            // The 250-tall rectangle is created here but not attached. callExitConfirmation passes
            // it to the exit dialog. setMargins takes pixels.
            bannerAdView = AdView(this, SharedPref.getStringInPref(this, "IS_DISPLAY_EXIT_WINDOW_BANNER_AD_UNIT_ID", ""), com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250)

            // Set layout params
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(20, 10, 20, 0);
            // The params are LinearLayout params: match-parent width, wrap-content height, and no
            // bottom margin.
            bannerAdView!!.setLayoutParams(params)
            // Load the ad.
            bannerAdView!!.loadAd()
        }
    }

    private fun loadUnifiedNativeAdView() {
    }
}
