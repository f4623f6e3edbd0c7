/*
 * Shows one Image full screen in a dialog: Glide loads its imgUrl into the preview ImageView while
 * a progress bar spins until the load succeeds or fails. The download, share and set-wallpaper
 * buttons each read the Bitmap from that ImageView's drawable and pass it, with the image's
 * rssTag, to a helper function. The image must be supplied as the "selectedImage" serializable
 * argument before onViewCreated runs. The wallpaper button may also load an interstitial ad, but
 * only when a stored flag allows it, and it reads the ad unit id from the same store.
 */
package com.rallenex.trendwal.fragment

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

import androidx.fragment.app.DialogFragment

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
import com.rallenex.trendwal.model.Image
import com.rallenex.trendwal.utils.SharedPref
import com.rallenex.trendwal.utils.downloadImageInSDCard
import com.rallenex.trendwal.utils.setAsWallpaper
import com.rallenex.trendwal.utils.shareImage
import com.rallenex.trendwal.utils.showInterstitialAds
import com.rallenex.trendwal.utils.showToastDefaultParameter

class ImagePreviewFragment : DialogFragment() {

    /**
     * Assigned only inside displaySetWallpaperInterstitial when the stored flag is true, so
     * reading it on any other path throws UninitializedPropertyAccessException. Each wallpaper tap
     * that passes the flag check replaces it with a new ad.
     */
    lateinit var mInterstitialAd: InterstitialAd

    /**
     * Stays null until onViewCreated reads the arguments; the click listeners later dereference it
     * with !!.
     */
    var image: Image? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the DialogFragment attaches the view to its own window.
        return inflater.inflate(R.layout.fragment_image_preview, container, false)

    }

    /**
     * The dialog's window exists only once the dialog is being shown, so the full-screen size is
     * set here; when no dialog exists, the safe calls skip it.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments this throws a NullPointerException. If the key is missing, the cast
        // gives null and image!! below throws.
        image = (arguments!!.getSerializable("selectedImage") as Image?)

        // The progress bar is shown before the request starts, and each listener callback hides it
        // again.
        view.findViewById<ProgressBar>(R.id.imgProgress).visibility = View.VISIBLE

        // SIZE_ORIGINAL keeps the whole image at its own size for every action below.
        // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk.
        Glide.with(context!!).load(image!!.imgUrl)
            .override(Target.SIZE_ORIGINAL)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide handle the failure itself.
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
                    // Returning false here lets Glide go on and put the drawable into imgPreview.
                    view.findViewById<ProgressBar>(R.id.imgProgress).visibility = View.GONE
                    return false
                }
            }).into(view.findViewById<ImageView>(R.id.imgPreview))

        requireView().findViewById<RelativeLayout>(R.id.imgDownload).setOnClickListener {
            try {
                view.findViewById<ImageView>(R.id.imgPreview).isDrawingCacheEnabled = true
                // The cast only succeeds once Glide has set a BitmapDrawable, so tapping before
                // loading finishes lands in the ClassCastException branch and asks the user to
                // wait.
                val bitmap = ((view.findViewById<ImageView>(R.id.imgPreview)).drawable as BitmapDrawable).bitmap

                downloadImageInSDCard(
                    activity,
                    bitmap,
                    image!!.rssTag
                )
            } catch (ex: ClassCastException) {
                // Before activity!! is evaluated, the tap has already failed, so nothing is
                // downloaded.
                showToastDefaultParameter(activity!!, "Loading image please wait...")
            } catch (ex: Exception) {
                // Any other exception reaches this branch, including one thrown by
                // downloadImageInSDCard, and the user sees a generic retry message.
                showToastDefaultParameter(
                    activity!!,
                    "some error occurred, please try again later"
                )
            }
        }

        // Same pattern as the download button: the bitmap comes from the drawable, and the same
        // two catch branches apply.
        requireView().findViewById<RelativeLayout>(R.id.imgShare).setOnClickListener {
            try {
                view.findViewById<ImageView>(R.id.imgPreview).isDrawingCacheEnabled = true
                val bitmap = (view.findViewById<ImageView>(R.id.imgPreview).drawable as BitmapDrawable).bitmap

                shareImage(
                    activity,
                    bitmap,
                    image!!.rssTag
                )
            } catch (ex: ClassCastException) {
                showToastDefaultParameter(activity!!, "Loading image please wait...")
            } catch (ex: Exception) {
                showToastDefaultParameter(
                    activity!!,
                    "some error occurred, please try again later"
                )
            }
        }

        requireView().findViewById<LinearLayout>(R.id.imgSet).setOnClickListener {
            try {
                view.findViewById<ImageView>(R.id.imgPreview).isDrawingCacheEnabled = true
                val bitmap = (view.findViewById<ImageView>(R.id.imgPreview).drawable as BitmapDrawable).bitmap

                // The ad request runs before setAsWallpaper and does not wait for the ad to load,
                // so the wallpaper call goes ahead at once and any ad appears later in onAdLoaded.
                // If this call throws, setAsWallpaper is skipped and the generic error toast is
                // shown.
                displaySetWallpaperInterstitial()
                setAsWallpaper(
                    activity,
                    bitmap,
                    image!!.rssTag
                )

            } catch (ex: ClassCastException) {
                showToastDefaultParameter(activity!!, "Loading image please wait...")
            } catch (ex: Exception) {
                showToastDefaultParameter(
                    activity!!,
                    "some error occurred, please try again later"
                )
            }
        }
    }

    /**
     * Does nothing unless the stored boolean under this key is true; false is passed as the
     * fallback argument.
     */
    private fun displaySetWallpaperInterstitial() {
        val isDisplaySetWallpaperInterstitialStatus =
            SharedPref.getBooleanInPref(activity, "IS_DISPLAY_SET_WALLPAPER_INTERSTITIAL_STATUS", false)

        if(isDisplaySetWallpaperInterstitialStatus) {
            val displayAdId =
                SharedPref.getStringInPref(activity, "IS_DISPLAY_SET_WALLPAPER_INTERSTITIAL_AD_UNIT_ID", "")

            // A new ad object is built on every qualifying tap, using whatever unit id string was
            // stored, which may be the empty fallback.
            mInterstitialAd = InterstitialAd(activity, displayAdId)

            val interstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {

                }

                override fun onAdLoaded(ad: Ad?) {

                    // The ad is shown as soon as it finishes loading. Because onError is empty, a
                    // failed load shows no ad and no message.
                    showInterstitialAds(mInterstitialAd)

                }

                override fun onLoggingImpression(ad: Ad?) {
                }

                override fun onInterstitialDismissed(ad: Ad?) {
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                }

                override fun onAdClicked(ad: Ad?) {
                }

            }

            // The listener is attached through the load config rather than set on the ad. loadAd
            // starts an asynchronous load whose result arrives in the callbacks above.
            mInterstitialAd.loadAd(
                mInterstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build()
            )
        }
    }
}
