/*
 * Shows one image whose URL comes from the launching intent, and lets the user download it, share
 * it or set it as wallpaper. onCreate reads the URL and tag extras and starts a Glide load into
 * the preview, hiding the progress bar on success or failure. It then wires three buttons. Each
 * button pulls the bitmap back out of the preview ImageView and passes it, with the tag, to a
 * shared helper. The wallpaper button may first request an interstitial ad, depending on values
 * stored in SharedPref.
 */
package com.rallenex.trendwal.activity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.rallenex.trendwal.R
import com.rallenex.trendwal.utils.LogMgr
import com.rallenex.trendwal.utils.SharedPref
import com.rallenex.trendwal.utils.downloadImageInSDCard
import com.rallenex.trendwal.utils.setAsWallpaper
import com.rallenex.trendwal.utils.shareImage
import com.rallenex.trendwal.utils.showInterstitialAds
import com.rallenex.trendwal.utils.showToastDefaultParameter

class NotificationActivity : AppCompatActivity() {
    /**
     * Assigned only inside displaySetWallpaperInterstitial when the preference flag is on, and
     * replaced on each such call; reading it before any assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mInterstitialAd: com.facebook.ads.InterstitialAd
    /**
     * Filled from the "ContentID" extra and handed to all three image helpers; when absent they
     * receive an empty string.
     */
    private var rssTag: String? = null
    private var imageUrl: String? = null

    fun getRssTag(): String? {
        return rssTag
    }

    fun setRssTag(rssTag: String?) {
        this.rssTag = rssTag
    }

    fun getImageUrl(): String? {
        return imageUrl
    }

    fun setImageUrl(imageUrl: String?) {
        this.imageUrl = imageUrl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        // If "ImgUrl" is missing or empty, the whole block below is skipped: nothing loads and the
        // three buttons get no click listeners.
        imageUrl = intent.getStringExtra("ImgUrl")
        rssTag = intent.getStringExtra("ContentID")
        LogMgr.i("NotificationActivity-->onCreate-->rssTag-->" + rssTag + " imageUrl-->" + imageUrl)
        if (!TextUtils.isEmpty(imageUrl)) {
            val imgProgress = findViewById<ProgressBar>(R.id.imgProgress)
            imgProgress.visibility = View.VISIBLE

            // DiskCacheStrategy.ALL caches both the source and the transformed image, so reopening
            // the same notification can load from disk. SIZE_ORIGINAL keeps the whole image at its
            // own size, which is what the buttons below save, share or set.
            Glide.with(this).load(imageUrl).override(Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL).listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {

                        // Hidden here rather than through the outer imgProgress so the callback
                        // looks the view up itself; either way only visibility changes.
                        val imgProgress = findViewById<ProgressBar>(R.id.imgProgress)
                        imgProgress.visibility = View.GONE

                        // Returning false lets Glide go on and place the drawable into imgPreview,
                        // which the buttons later read.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {

                        // Returning false hands the failure back to Glide's default handling.
                        findViewById<View>(R.id.imgProgress).visibility = View.GONE
                        return false
                    }
                }).into(findViewById<ImageView>(R.id.imgPreview))
            // The bitmap is taken from whatever the preview currently shows, so a tap before the
            // load finishes may not find a BitmapDrawable.
            findViewById<View>(R.id.imgDownload).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        val imgPreview = findViewById<ImageView>(R.id.imgPreview)
                        imgPreview.isDrawingCacheEnabled = true
                        val drawable: Drawable = imgPreview.drawable
                        downloadImageInSDCard(
                            this@NotificationActivity,
                            (drawable as BitmapDrawable).bitmap,
                            getRssTag() ?: ""
                        )
                    } catch (classCastException: ClassCastException) {
                        // Reached when the preview drawable is not a BitmapDrawable, so the cast
                        // fails; the user is asked to wait rather than shown an error.
                        showToastDefaultParameter(this@NotificationActivity, "Loading image please wait...")
                    } catch (exception: Exception) {
                        // Any other failure, from the helper or the drawable lookup, ends in this
                        // generic message, and nothing is retried.
                        showToastDefaultParameter(this@NotificationActivity, "some error occurred, please try again later")
                    }
                }
            })
            // Same extraction and error handling as the download button; only the helper differs.
            findViewById<View>(R.id.imgShare).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        val imgPreview = findViewById<ImageView>(R.id.imgPreview)
                        imgPreview.isDrawingCacheEnabled = true
                        val drawable: Drawable = imgPreview.drawable
                        shareImage(
                            this@NotificationActivity,
                            (drawable as BitmapDrawable).bitmap,
                            getRssTag() ?: ""
                        )
                    } catch (classCastException: ClassCastException) {
                        showToastDefaultParameter(this@NotificationActivity, "Loading image please wait...")
                    } catch (exception: Exception) {
                        showToastDefaultParameter(this@NotificationActivity, "some error occurred, please try again later")
                    }
                }
            })
            findViewById<View>(R.id.imgSet).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        val imgPreview = findViewById<ImageView>(R.id.imgPreview)
                        imgPreview.isDrawingCacheEnabled = true
                        val drawable: Drawable = imgPreview.drawable
                        // The cast happens before the ad request, so a drawable that is not yet a
                        // bitmap stops the tap before any ad is asked for.
                        val bitmap = (drawable as BitmapDrawable).bitmap
                        // The ad loads asynchronously, so setAsWallpaper on the next line runs
                        // without waiting for it; the ad appears later from onAdLoaded.
                        displaySetWallpaperInterstitial()
                        setAsWallpaper(this@NotificationActivity, bitmap, getRssTag() ?: "")
                    } catch (classCastException: ClassCastException) {
                        showToastDefaultParameter(this@NotificationActivity, "Loading image please wait...")
                    } catch (exception: Exception) {
                        showToastDefaultParameter(this@NotificationActivity, "some error occurred, please try again later")
                    }
                }
            })
        }

    }


    private fun displaySetWallpaperInterstitial() {
        // With no stored value the default false applies and no ad is requested.
        val isDisplaySetWallpaperInterstitial = SharedPref.getBooleanInPref(
            this,
            "IS_DISPLAY_SET_WALLPAPER_INTERSTITIAL_STATUS",
            false
        )
        if (isDisplaySetWallpaperInterstitial) {
            // A fresh ad object is built on every wallpaper tap while the flag is on, using the
            // unit id read from preferences at that moment.
            mInterstitialAd = com.facebook.ads.InterstitialAd(
                this,
                SharedPref.getStringInPref(
                    this,
                    "IS_DISPLAY_SET_WALLPAPER_INTERSTITIAL_AD_UNIT_ID",
                    ""
                )
            )
            val interstitialAdListener: com.facebook.ads.InterstitialAdListener =
                object : com.facebook.ads.InterstitialAdListener {
                    override fun onInterstitialDisplayed(ad: com.facebook.ads.Ad?) {}
                    override fun onAdLoaded(ad: com.facebook.ads.Ad) {
                        // Shows the ad as soon as it has loaded; load errors, dismissal and clicks
                        // are ignored by the empty callbacks.
                        showInterstitialAds(mInterstitialAd)
                    }

                    override fun onInterstitialDismissed(ad: com.facebook.ads.Ad?) {}
                    override fun onError(ad: com.facebook.ads.Ad?, adError: com.facebook.ads.AdError?) {}
                    override fun onLoggingImpression(ad: com.facebook.ads.Ad?) {}
                    override fun onAdClicked(ad: com.facebook.ads.Ad?) {}
                }
            mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build())
        }
    }

    override fun onBackPressed() {
        // When other activities sit beneath this one in the task, finishing simply returns to
        // them.
        if (!isTaskRoot) {
            LogMgr.i("NotificationActivity-->onBackPressed-->app live-->")
            finish()
        } else {
            // Nothing else in the task to return to, so open the main screen
            LogMgr.i("NotificationActivity-->onBackPressed-->app not live-->")
            val intent = Intent(this , NativeAdsActivity::class.java)
            // CLEAR_TOP removes anything above an existing NativeAdsActivity instance in the task
            // before it is shown.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            // The superclass call then finishes this activity, so back does not return to the
            // notification image.
            super.onBackPressed()
        }
    }
}
