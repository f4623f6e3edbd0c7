/*
 * Shows a list of category images full screen in a swipeable pager, with a horizontal thumbnail
 * strip below and buttons to download, share or set the visible image as wallpaper. The list and
 * start index come from the fragment arguments. The same list feeds both the pager adapter and
 * SmallImageAdapter, and each image's isSelected flag, together with previousSelected, keeps the
 * strip's highlight in step with the page. Page changes flow through viewPagerPageChangeListener,
 * which moves the highlight and advances a persisted counter that can trigger an interstitial ad;
 * thumbnail taps reach onClick and move the pager, which fires that listener in turn. The three
 * action buttons take the bitmap straight from the visible page's ImageView, found by its position
 * tag.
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
import com.rallenex.trendwal.adapter.SmallImageAdapter
import com.rallenex.trendwal.model.CategoryImageResponse
import com.rallenex.trendwal.services.UploadWallpaperStatsDataService
import com.rallenex.trendwal.utils.InsertTask
import com.rallenex.trendwal.utils.LogMgr
import com.rallenex.trendwal.utils.SharedPref
import com.rallenex.trendwal.utils.downloadImageInSDCard
import com.rallenex.trendwal.utils.setAsWallpaper
import com.rallenex.trendwal.utils.shareImage
import com.rallenex.trendwal.utils.showInterstitialAds
import com.rallenex.trendwal.utils.showToastDefaultParameter
import com.rallenex.trendwal.utils.ZoomOutPageTransformer

/**
 * Implements GalleryImageClickListener so the thumbnail adapter can report taps back through
 * onClick.
 */
class GalleryFullscreenFragment : DialogFragment(), GalleryImageClickListener {

    lateinit var viewPager: ViewPager
    lateinit var smallRecyclerView : RecyclerView
    lateinit var smallImageAdapter : SmallImageAdapter
    lateinit var galleryPagerAdapter: GalleryPagerAdapter
    lateinit var imgDownload: RelativeLayout
    lateinit var imgShare: RelativeLayout
    lateinit var imgSet: LinearLayout
    private var imageList = ArrayList<CategoryImageResponse>()
    /**
     * Index of the thumbnail currently flagged isSelected, or -1 before any has been flagged; the
     * next selection clears this index first.
     */
    private var previousSelected = -1
    /**
     * Start index read from the arguments; only used during setup.
     */
    private var selectedPosition = 0
    /**
     * Shared by both ad paths: every ad request replaces it, and onAdLoaded shows whatever it
     * holds when loading finishes.
     */
    lateinit var mInterstitialAd: InterstitialAd


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gallery_fullscreen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = view.findViewById<ViewPager>(R.id.viewPager)
        smallRecyclerView = view.findViewById<RecyclerView>(R.id.smallRecycler)
        imgDownload = view.findViewById<RelativeLayout>(R.id.imgDownload)
        imgShare = view.findViewById<RelativeLayout>(R.id.imgShare)
        imgSet = view.findViewById<LinearLayout>(R.id.imgSet)

        // Requires a serializable list under "images" and an Int under "position"; the position
        // must be a valid index into that list, since the lines below index it directly.
        imageList = arguments?.getSerializable("images") as ArrayList<CategoryImageResponse>
       selectedPosition = arguments!!.getInt("position")

        // The thumbnail strip is built before the pager gets its adapter, and it needs imageList
        // to be read already.
        initializeSmallImageAdapter()
        galleryPagerAdapter = GalleryPagerAdapter()
        viewPager.adapter = galleryPagerAdapter
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener)
        viewPager.setPageTransformer(true, ZoomOutPageTransformer())
        setCurrentItem(selectedPosition)

        // The opening thumbnail is flagged here and previousSelected is seeded, so the first later
        // onPageSelected clears this index before flagging the new one. For example, opening at 4
        // and then swiping to 5 clears 4 and flags 5.
        imageList.get(selectedPosition).isSelected = true
        previousSelected = selectedPosition
        smallImageAdapter.notifyDataSetChanged()
        smallRecyclerView.scrollToPosition(selectedPosition)
        smallRecyclerView.setOnClickListener{

        }

        // Runs once per view creation: the opening image's rssAnum goes to InsertTask with the
        // fixed code "V", then the stats upload service is queued with the application context.
        InsertTask(requireActivity().applicationContext,imageList[selectedPosition].rssAnum,"V").execute()
        val uploadWallpaperStatsDataIntent = Intent(activity, UploadWallpaperStatsDataService::class.java)
        UploadWallpaperStatsDataService().enqueueWork(requireActivity().applicationContext, uploadWallpaperStatsDataIntent)

        imgDownload.setOnClickListener {

            // instantiateItem tags each page's ImageView with its Int position, so this finds the
            // visible page's image. Until Glide has set a bitmap-backed drawable, the cast below
            // fails and the first catch shows a loading toast instead.
            val imageView = viewPager.findViewWithTag<ImageView>(viewPager.currentItem)
            imageView.isDrawingCacheEnabled = true

            try {
                val thumbWallpaperBitmap = imageView.drawable as BitmapDrawable

                downloadImageInSDCard(activity,
                    thumbWallpaperBitmap.bitmap,imageList[viewPager.currentItem].rssAnum)
            }catch (e : ClassCastException ){
                showToastDefaultParameter(requireActivity(),"Loading image please wait...")
            }catch (e : Exception ){
                showToastDefaultParameter(requireActivity(),"some error occurred, please try again later")
            }

        }


        // Same lookup and cast as the download button, but the bitmap goes to shareImage under the
        // current image's rssAnum.
        imgShare.setOnClickListener {

            val imageView = viewPager.findViewWithTag<ImageView>(viewPager.currentItem)
            imageView.isDrawingCacheEnabled = true

            val imageDrawable = imageView.drawable


            try {
                val thumbWallpaperBitmap = imageDrawable as BitmapDrawable
                shareImage(
                    activity,
                    thumbWallpaperBitmap.bitmap,imageList[viewPager.currentItem].rssAnum)
            }catch (e : ClassCastException ){
                showToastDefaultParameter(requireActivity(),"Loading image please wait...")
            }catch (e : Exception ){
                showToastDefaultParameter(requireActivity(),"some error occurred, please try again later")
            }
        }

        imgSet.setOnClickListener {

            // The position is read once, so the wallpaper is named after the page that was current
            // when the button was tapped.
            val position = viewPager.currentItem

            val imageView = viewPager.findViewWithTag<ImageView>(viewPager.currentItem)
            imageView.isDrawingCacheEnabled = true

            val imageDrawable = imageView.drawable

            try {
                val thumbWallpaperBitmap = imageDrawable as BitmapDrawable
                // The ad request only happens after the cast succeeds, so a not-yet-loaded image
                // shows the toast without requesting an ad; the ad loads asynchronously while
                // setAsWallpaper proceeds.
                displaySetWallpaperInterstitial()
                setAsWallpaper(activity,
                    thumbWallpaperBitmap.bitmap,imageList[position].rssAnum)
            }catch (e : ClassCastException ){
                showToastDefaultParameter(requireActivity(),"Loading image please wait...")
            }catch (e : Exception ){
                showToastDefaultParameter(requireActivity(),"some error occurred, please try again later")
            }

        }

    }

    /**
     * Requests an interstitial only when the stored flag is true, using the ad unit id also read
     * from SharedPref. Nothing is shown here directly; the listener shows the ad once it has
     * loaded.
     */
    private fun displaySetWallpaperInterstitial() {
        val isSetWallpaperInterstitialDisplayStatus = SharedPref.getBooleanInPref(
            activity,"IS_DISPLAY_SET_WALLPAPER_INTERSTITIAL_STATUS",false)

        if (isSetWallpaperInterstitialDisplayStatus) {

            mInterstitialAd = InterstitialAd(activity,
                SharedPref.getStringInPref(activity,
                    "IS_DISPLAY_SET_WALLPAPER_INTERSTITIAL_AD_UNIT_ID",""))

            // Create listeners for the Interstitial Ad
            val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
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

                override fun onInterstitialDismissed(ad: Ad) {
                    // Interstitial dismissed callback
                }

                // A failed load is ignored: there is no retry and no message.
                override fun onError(ad: Ad?, adError: AdError) {}
            }

            mInterstitialAd.loadAd(
                mInterstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build())
        }
    }

    /**
     * Gives the adapter the same imageList instance and registers this fragment as its listener,
     * so thumbnail taps arrive in onClick.
     */
    private fun initializeSmallImageAdapter(){
        smallImageAdapter = SmallImageAdapter(requireContext(), imageList)
        smallImageAdapter.listener = this
        // One span in horizontal orientation lays the thumbnails out as a single scrolling row.
        smallRecyclerView.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
        smallRecyclerView.adapter = smallImageAdapter
        setCurrentItem(selectedPosition)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate; the
        // full-screen no-title theme makes the dialog cover the screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    private fun setCurrentItem(position: Int) {
        // Passing false jumps to the page without the slide animation.
        viewPager.setCurrentItem(position, false)
    }

    /**
     * Fires for swipes and for programmatic changes of currentItem, including those from thumbnail
     * taps.
     */
    internal var viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageSelected(position: Int) {
            LogMgr.i("GalleryFullscreenFragment-->onPageSelected called")
            // After setup previousSelected is never -1, so this branch is the usual one; the else
            // branch differs only by not clearing an old flag. notifyDataSetChanged redraws the
            // whole strip, so both the old and the new highlight update.
            if(previousSelected != -1){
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

            // Every page selection counts toward the click-frequency ad, whether it came from a
            // swipe or a thumbnail tap.
            isLoadInterstitialAds()
        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

        }

        override fun onPageScrollStateChanged(arg0: Int) {

        }
    }

    /**
     * Each page's key object is its own inflated view, which isViewFromObject compares by identity
     * and destroyItem removes.
     */
    inner class GalleryPagerAdapter : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val layoutInflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater.inflate(R.layout.image_fullscreen, container, false)

            // The transition name is the position followed by "picture", e.g. "3picture", giving
            // each page's image a distinct name.
            ViewCompat.setTransitionName(view.findViewById(R.id.ivFullscreenImage), "$position" + "picture")
            val item = imageList[position]

            // This tag is what the action buttons search for with viewPager.currentItem.
            view.findViewById<ImageView>(R.id.ivFullscreenImage).tag = position
            view.findViewById<ProgressBar>(R.id.imgProgress).visibility = View.VISIBLE
            // The spinner is shown before loading and hidden in both callbacks;
            // DiskCacheStrategy.ALL keeps the loaded data on disk, so revisited pages can load
            // from cache.
            Glide.with(context!!)
                .load(item.metaValue)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        LogMgr.i("onLoadFailed")
                        // Returning false lets Glide apply its own failure handling.
                        view.findViewById<ProgressBar>(R.id.imgProgress).visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        view.findViewById<ProgressBar>(R.id.imgProgress).visibility = View.GONE
                        // Returning false lets Glide place the drawable into the ImageView itself.
                        return false
                    }
                })
                .into(view.findViewById<ImageView>(R.id.ivFullscreenImage))
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            return imageList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    override fun onImageClick(currentImage: Any?, currentPosition: Int) {
    }

    /**
     * Clears the old thumbnail's flag here. Changing currentItem then fires onPageSelected, which
     * marks the new one and scrolls the strip. The current page's own thumbnail keeps its flag, as
     * no page change follows.
     */
    override fun onClick(currentImage: Any?, currentPosition: Int) {
        // Tapping the thumbnail of the page already shown, or tapping when nothing is flagged yet,
        // takes the else branch and only records the position.
        if(previousSelected != -1 && previousSelected != currentPosition){
            imageList[previousSelected].isSelected = false
            previousSelected = currentPosition

            smallRecyclerView.adapter!!.notifyDataSetChanged()
        }else{
            previousSelected = currentPosition
        }

        // If currentPosition equals the current page, no page change fires, so the strip is not
        // redrawn and the ad counter does not advance.
        viewPager.currentItem = currentPosition
    }

    /**
     * Counts page changes in SharedPref under CLICK_COUNT, so the count survives across openings
     * of this screen. With CLICK_FREQUENCY 3, the count goes 1, 2, 3; on the third change 3 >= 3
     * resets it to 0 and requests an ad. If CLICK_FREQUENCY is unset, its default of 0 makes every
     * page change pass the check.
     */
    private fun isLoadInterstitialAds() {
        var clickCount = SharedPref.getIntegerInPref(activity, "CLICK_COUNT",0)
        //increment one here
        clickCount += 1

        SharedPref.saveIntegerInPref(activity, "CLICK_COUNT", clickCount)

        //Number of page changes after which an interstitial ad is shown
        val clickFrequency =
            SharedPref.getIntegerInPref(activity, "CLICK_FREQUENCY",0)

        // The counter is reset even when displayClickInterstitialAd then finds its status flag
        // false, so a disabled ad still restarts the count.
        if (SharedPref.getIntegerInPref( activity, "CLICK_COUNT",0) >= clickFrequency) {
            //Here you can display ad
            SharedPref.saveIntegerInPref(
                activity,
                "CLICK_COUNT",
                0
            ) // For reset counter after ad display

            displayClickInterstitialAd()
        }
    }

    /**
     * Same pattern as displaySetWallpaperInterstitial, with its own status flag and ad unit id
     * keys; it also replaces mInterstitialAd.
     */
    private fun displayClickInterstitialAd() {
        val isClickInterstitialDisplayStatus =
            SharedPref.getBooleanInPref(activity,"IS_DISPLAY_CLICK_WALLPAPER_INTERSTITIAL_STATUS",false)

        if (isClickInterstitialDisplayStatus) {

            mInterstitialAd = InterstitialAd(activity,
                SharedPref.getStringInPref(activity,
                    "IS_DISPLAY_CLICK_WALLPAPER_INTERSTITIAL_AD_UNIT_ID",""))

            // Create listeners for the Interstitial Ad
            val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    // Interstitial displayed callback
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

                override fun onInterstitialDismissed(ad: Ad) {
                    // Interstitial dismissed callback
                }

                override fun onError(ad: Ad?, adError: AdError) {}
            }

            mInterstitialAd.loadAd(
                mInterstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build())
        }


    }

}
