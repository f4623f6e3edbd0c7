/*
 * Shows a list of wallpaper images full screen in a swipeable pager, with a horizontal strip of
 * thumbnails, and lets the user download, share or set the current image as wallpaper. The list
 * and starting index come from the fragment arguments. onViewCreated wires the pager, strip and
 * buttons, then logs the view and enqueues a stats upload. Pager and strip share the Image
 * isSelected flags and previousSelected: swiping selects through onPageSelected, and tapping a
 * thumbnail moves the pager. Page selections count toward a stored frequency that may show an
 * interstitial, and setting a wallpaper may show another, both gated by stored flags.
 */
package com.rallenex.trendwal.fragment

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.rallenex.trendwal.R
import com.rallenex.trendwal.adapter.GalleryImageClickListener
import com.rallenex.trendwal.adapter.LatestSmallImageAdapter
import com.rallenex.trendwal.model.Image
import com.rallenex.trendwal.services.UploadWallpaperStatsDataService
import com.rallenex.trendwal.utils.InsertTask
import com.rallenex.trendwal.utils.LogMgr
import com.rallenex.trendwal.utils.SharedPref
import com.rallenex.trendwal.utils.ZoomOutPageTransformer
import com.rallenex.trendwal.utils.downloadImageInSDCard
import com.rallenex.trendwal.utils.setAsWallpaper
import com.rallenex.trendwal.utils.shareImage
import com.rallenex.trendwal.utils.showInterstitialAds
import com.rallenex.trendwal.utils.showToastDefaultParameter

/**
 * Runs as a full-screen dialog (style set in onCreate) and receives thumbnail taps as the listener
 * of the strip adapter.
 */
class LatestImageFullScreenFragmeny : DialogFragment(), GalleryImageClickListener {
    lateinit var viewPager: ViewPager
    lateinit var smallRecyclerView: RecyclerView
    lateinit var imgDownload: RelativeLayout
    lateinit var imgShare: RelativeLayout
    lateinit var imgSet: LinearLayout

    /**
     * Replaced in onViewCreated by the list from the arguments; the strip adapter and pager
     * adapter both index into it, so a page position and a thumbnail position name the same image.
     */
    private var imageList: ArrayList<Image> = arrayListOf()
    lateinit var smallImageAdapter: LatestSmallImageAdapter
    /**
     * Index of the image whose isSelected flag is set, or -1 before any is set; used to clear the
     * old highlight when the selection moves.
     */
    private var previousSelected = -1
    /**
     * Starting page read from the "position" argument; it must be a valid index into imageList, or
     * the isSelected update in onViewCreated throws.
     */
    private var selectedPosition = 0

    lateinit var galleryPagerAdapter: GalleryPagerAdapter

    /**
     * Shared by both ad paths: each call that shows an ad builds a new one here, and onAdLoaded
     * shows whatever this field holds when it fires.
     */
    lateinit var mInterstitialAd: InterstitialAd

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_latest_image_full_screen_fragmeny, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.viewPager)
        smallRecyclerView = view.findViewById(R.id.smallRecycler)
        imgDownload = view.findViewById(R.id.imgDownload)
        imgShare = view.findViewById(R.id.imgShare)
        imgSet = view.findViewById(R.id.imgSet)


        // The caller must put the list under "images" and the start index under "position" in the
        // arguments bundle.
        imageList = arguments?.getSerializable("images") as ArrayList<Image>
        selectedPosition = arguments!!.getInt("position")

        initializeSmallImageAdapter()

        galleryPagerAdapter = GalleryPagerAdapter()

        viewPager.adapter = galleryPagerAdapter
        viewPager.addOnPageChangeListener(
            viewPagerPageChangeListener
        )

        // The first argument asks the pager to draw pages in reverse order while the transformer
        // scales them.
        viewPager.setPageTransformer(true, ZoomOutPageTransformer())

        // Jumps without animation so the dialog opens directly on the chosen image.
        setCurrentItem(selectedPosition)

        // Highlights the starting thumbnail directly and records it, so later onPageSelected calls
        // take the branch that clears the old flag.
        imageList[selectedPosition].isSelected = true
        previousSelected = selectedPosition
        smallImageAdapter.notifyDataSetChanged()
        smallRecyclerView.scrollToPosition(selectedPosition)
        smallRecyclerView.setOnClickListener {  }
        // Records the opened image's rssTag with the "V" code in the background, then enqueues the
        // stats upload service using the application context.
        InsertTask(
            activity!!.applicationContext,
            imageList[selectedPosition].rssTag,
            "V"
        ).execute()

        run {
            val intent = Intent(activity, UploadWallpaperStatsDataService::class.java)
            UploadWallpaperStatsDataService().enqueueWork(activity!!.applicationContext, intent)
        }

        imgDownload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each page tags its ImageView with its position (see instantiateItem), so the
                // boxed current index finds the visible page's image by equality.
                val currentImage = viewPager.findViewWithTag<ImageView>(viewPager.currentItem)
                currentImage.isDrawingCacheEnabled = true
                val drawable = currentImage.drawable
                try {
                    // Only a BitmapDrawable can be saved. Any other drawable, for example before
                    // Glide has delivered the image, makes the cast throw ClassCastException,
                    // which is reported as still loading. Any other exception gets the generic
                    // toast.
                    downloadImageInSDCard(
                        activity,
                        (drawable as BitmapDrawable).bitmap,
                        imageList[viewPager.currentItem].rssTag
                    )
                } catch (e: ClassCastException){
                    requireActivity().showToastDefaultParameter("Loading image please wait...")
                } catch (e: Exception){
                    requireActivity().showToastDefaultParameter("some error occurred, please try again later")
                }
            }
        })

        imgShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentImage = viewPager.findViewWithTag<ImageView>(viewPager.currentItem)
                currentImage.isDrawingCacheEnabled = true
                val drawable = currentImage.drawable
                try {
                    // Uses the same lookup and cast as download; the image is shared from the
                    // bitmap in memory, with its rssTag passed along.
                    shareImage(
                        activity,
                        (drawable as BitmapDrawable).bitmap,
                        imageList[viewPager.currentItem].rssTag
                    )
                }catch (e : ClassCastException){
                    requireActivity().showToastDefaultParameter("Loading image please wait...")
                } catch (e: Exception){
                    requireActivity().showToastDefaultParameter("some error occurred, please try again later")
                }
            }

        })

        imgSet.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val currentItem = viewPager.currentItem
                val currentImage = viewPager.findViewWithTag<ImageView>(viewPager.currentItem)
                currentImage.isDrawingCacheEnabled = true
                val drawable = currentImage.drawable
                try {
                    // The cast comes before the ad call, so a still-loading image only shows the
                    // toast and requests no ad. The ad loads asynchronously while the wallpaper is
                    // set.
                    val bitmap =(drawable as BitmapDrawable).bitmap
                    displaySetWallpaperInterstitial()
                    setAsWallpaper(activity,bitmap,
                        imageList[currentItem].rssTag)

                }catch (e : ClassCastException){
                    requireActivity().showToastDefaultParameter("Loading image please wait...")
                } catch (e: Exception){
                    requireActivity().showToastDefaultParameter("some error occurred, please try again later")
                }
            }

        })
    }

    /**
     * Builds and loads a fresh interstitial only when the stored flag is true, using the stored ad
     * unit id. The ad is shown from onAdLoaded, so nothing appears until loading finishes, and an
     * error leaves the screen unchanged.
     */
    private fun displaySetWallpaperInterstitial() {
        val isDisplaySetWallpaperInterstitialStatus = SharedPref.getBooleanInPref(activity,
            "IS_DISPLAY_SET_WALLPAPER_INTERSTITIAL_STATUS", false)
        if (isDisplaySetWallpaperInterstitialStatus) {
            mInterstitialAd = InterstitialAd(activity, SharedPref.getStringInPref(activity,
                "IS_DISPLAY_SET_WALLPAPER_INTERSTITIAL_AD_UNIT_ID", ""))
            // Create listeners for the Interstitial Ad
            val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    // Interstitial ad displayed callback
                }
                override fun onInterstitialDismissed(ad: Ad) {
                    // Interstitial dismissed callback
                }
                override fun onError(ad: Ad, adError: AdError) {
                    // Ad error callback
                }
                override fun onAdLoaded(ad: Ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    // Show the ad
                    showInterstitialAds(mInterstitialAd)
                }
                override fun onAdClicked(ad: Ad) {
                    // Ad clicked callback
                }
                override fun onLoggingImpression(ad: Ad) {
                    // Ad impression logged callback
                }
            }
            mInterstitialAd.loadAd(
                mInterstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build())
        }
    }

    /**
     * Binds the strip to the same imageList with this fragment as tap listener; a one-row
     * horizontal grid lays the thumbnails out left to right.
     */
    private fun initializeSmallImageAdapter() {
        smallImageAdapter = LatestSmallImageAdapter(requireContext(), imageList)
        smallImageAdapter.setListener(this)
        smallRecyclerView.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
        smallRecyclerView.adapter = smallImageAdapter
        setCurrentItem(selectedPosition)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //setting the style to full screen
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    private fun setCurrentItem(position: Int) {
        viewPager.setCurrentItem(position, false)
    }

    /**
     * Created as a property during construction, so it already exists when onViewCreated registers
     * it.
     */
    internal var viewPagerPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Moves the highlight: clears the old thumbnail's flag when there is one, flags the
            // new page, redraws the strip and scrolls it so the thumbnail stays visible. Every
            // selection, whether by swipe or by thumbnail tap, also counts toward the click
            // interstitial.
            override fun onPageSelected(position: Int) {
                if (previousSelected != -1) {
                    imageList[previousSelected].isSelected = false
                    previousSelected = position
                    imageList[position].isSelected = true
                    smallRecyclerView.adapter!!.notifyDataSetChanged()
                    smallRecyclerView.scrollToPosition(position)
                }else{
                    previousSelected = position
                    imageList[position].isSelected = true
                    smallRecyclerView.adapter!!.notifyDataSetChanged()
                    smallRecyclerView.scrollToPosition(position)
                }
                isLoadInterstitialAds()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }


    /**
     * Thumbnail taps arrive through onClick; this callback does nothing here.
     */
    override fun onImageClick(currentImage: Any?, currentPosition: Int) {

    }

    override fun onClick(currentImage: Any?, currentPosition: Int) {
        // Clears the old highlight only. The new one is set by onPageSelected when the pager
        // reports the page change below; a tap on the current page's thumbnail changes nothing.
        if (previousSelected != -1 && previousSelected != currentPosition) {
            imageList[previousSelected].isSelected = false
            previousSelected = currentPosition
            smallRecyclerView.adapter!!.notifyDataSetChanged()
        }else{
            previousSelected = currentPosition
        }

        // Uses the animated form, unlike setCurrentItem, which jumps.
        viewPager.setCurrentItem(currentPosition)
    }

    /**
     * Counts page selections in SharedPref and shows the click interstitial once the count reaches
     * CLICK_FREQUENCY, then restarts at zero. With frequency 3 and count 0, selections store 1, 2,
     * then 3; the third meets 3 >= 3, resets the count to 0 and calls displayClickInterstitialAd.
     * With the default frequency of 0, every selection qualifies.
     */
    private fun isLoadInterstitialAds(){
        val clickCount = SharedPref.getIntegerInPref(activity, "CLICK_COUNT", 0)
        SharedPref.saveIntegerInPref(activity, "CLICK_COUNT", clickCount + 1)
        val clickFrequency = SharedPref.getIntegerInPref(activity, "CLICK_FREQUENCY", 0)
        // Re-read after the save, so it equals clickCount + 1.
        val clickCounter = SharedPref.getIntegerInPref(activity, "CLICK_COUNT", 0)
        if (clickCounter >= clickFrequency) {
            SharedPref.saveIntegerInPref(activity, "CLICK_COUNT", 0)
            displayClickInterstitialAd()
        }
    }

    /**
     * Works like displaySetWallpaperInterstitial but uses the click flag and ad unit id, and it
     * replaces the shared mInterstitialAd field.
     */
    private fun displayClickInterstitialAd() {
        val isDisplayClickWallpaperInterstitialAdStatus =
            SharedPref.getBooleanInPref(activity, "IS_DISPLAY_CLICK_WALLPAPER_INTERSTITIAL_STATUS", false)
        if (isDisplayClickWallpaperInterstitialAdStatus) {
            mInterstitialAd = InterstitialAd(
                activity,
                SharedPref.getStringInPref(activity, "IS_DISPLAY_CLICK_WALLPAPER_INTERSTITIAL_AD_UNIT_ID", "")
            )
            // Create listeners for the Interstitial Ad
            val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    // Interstitial ad displayed callback
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    // Interstitial dismissed callback
                }

                override fun onError(ad: Ad, adError: AdError) {
                    // Ad error callback
                }



                override fun onAdLoaded(ad: Ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    // Show the ad
                    showInterstitialAds(mInterstitialAd)
                }

                override fun onAdClicked(ad: Ad) {
                    // Ad clicked callback
                }

                override fun onLoggingImpression(ad: Ad) {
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

    /**
     * Builds each page on demand from imageList. The inflated page view itself is the key
     * ViewPager passes back, which is why isViewFromObject compares by identity and destroyItem
     * casts the key back to View.
     */
    inner class GalleryPagerAdapter : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            //Inflate the layout of the page
            val inflater = activity
                ?.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
            val view: View = inflater.inflate(R.layout.image_fullscreen, container, false)
            // Combining the position with "picture" gives each page's image a distinct transition
            // name.
            ViewCompat.setTransitionName(
                view.findViewById<View>(R.id.ivFullscreenImage),
                position.toString() + "picture"
            )

            //Extract the images
            val galleryItem = imageList[position]

            //Set views
            val fullImageView = view.findViewById<ImageView>(R.id.ivFullscreenImage)

            // This tag is what the download, share and set handlers look up by pager index.
            fullImageView.tag = position

            val imageProgress = view.findViewById<ProgressBar>(R.id.imgProgress)

            // Stays visible until one of the Glide listeners hides it, on success or on failure.
            imageProgress.visibility = View.VISIBLE

            // DiskCacheStrategy.ALL caches both the source data and the transformed result on
            // disk, so revisiting a page can load from disk instead of refetching.
            Glide
                    .with(context!!)
                    .load(galleryItem.imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(object : RequestListener<Drawable>{
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            LogMgr.i("onLoadFailed")
                            // Returning false lets Glide carry on with its normal failure
                            // handling.
                            imageProgress.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            imageProgress.visibility = View.GONE
                            // Returning false lets Glide put the drawable into fullImageView as
                            // usual.
                            return false
                        }

                    })
                    .into(fullImageView)

            // The page must be attached to the container here, because ViewPager only keeps the
            // returned key.
            container.addView(view)

            return view
        }

        /**
         * The page count equals the list size, so pager and strip positions match one to one.
         */
        override fun getCount() = imageList.size

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view === any
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

    }

}
