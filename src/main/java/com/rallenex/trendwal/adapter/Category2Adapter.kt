package com.rallenex.trendwal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.rallenex.trendwal.R
import com.rallenex.trendwal.model.Image
import com.rallenex.trendwal.utils.SharedPref

/**
 * The home screen's other (not "HOT") categories in a two-column grid. While the stored recycler
 * native-ad flag is on, a native ad row, spanning both columns, follows every AD_INTERVAL
 * categories. A tap on a category calls onClick with it and its index in the list.
 */
class Category2Adapter(
    val context: Context,
    private val imageList: ArrayList<Image>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val AD_TYPE = 1
    val CONTENT_TYPE = 0
    private val AD_INTERVAL = 4

    private var listener: GalleryImageClickListener? = null
    private val isDisplayNativeAds = SharedPref.getBooleanInPref(context, "IS_DISPLAY_CATEGORY_1_NATIVE_ADS_STATUS", false)

    fun setListener(listener: GalleryImageClickListener?) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        return if (isDisplayNativeAds && (position + 1) % (AD_INTERVAL + 1) == 0) AD_TYPE else CONTENT_TYPE
    }

    override fun getItemCount(): Int {
        return if (isDisplayNativeAds) imageList.size + imageList.size / AD_INTERVAL else imageList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == AD_TYPE) {
            AdViewHolder(inflater.inflate(R.layout.item_native_ad, parent, false))
        } else {
            NativeAdapter.CategoryViewHolder(inflater.inflate(R.layout.item_category, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdViewHolder) {
            holder.loadAd()
        } else {
            // Ad rows before this position shift it from its index in the list.
            val index = if (isDisplayNativeAds) position - (position + 1) / (AD_INTERVAL + 1) else position
            (holder as NativeAdapter.CategoryViewHolder).setData(context, imageList[index], index, listener)
        }
    }

    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun loadAd() {
            val adLayout = itemView as NativeAdLayout
            val nativeAd = NativeAd(context, SharedPref.getStringInPref(context, "IS_DISPLAY_CATEGORY_1_NATIVE_ADS_AD_UNIT_ID", ""))
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(object : NativeAdListener {
                override fun onAdLoaded(ad: Ad) {
                    adLayout.removeAllViews()
                    val adView = LayoutInflater.from(context).inflate(R.layout.native_ad_layout, adLayout, false)
                    adLayout.addView(adView)
                    adView.findViewById<TextView>(R.id.native_ad_title).text = nativeAd.advertiserName
                    adView.findViewById<TextView>(R.id.native_ad_social_context).text = nativeAd.adSocialContext
                    adView.findViewById<TextView>(R.id.native_ad_body).text = nativeAd.adBodyText
                    adView.findViewById<TextView>(R.id.native_ad_sponsored_label).text = nativeAd.sponsoredTranslation
                    val callToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)
                    callToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                    callToAction.text = nativeAd.adCallToAction
                    nativeAd.registerViewForInteraction(adView, adView.findViewById<MediaView>(R.id.native_ad_media),
                        adView.findViewById<MediaView>(R.id.native_ad_icon), listOf<View>(callToAction))
                }

                override fun onMediaDownloaded(ad: Ad) {}
                override fun onError(ad: Ad, adError: AdError) {}
                override fun onAdClicked(ad: Ad) {}
                override fun onLoggingImpression(ad: Ad) {}
            }).build())
        }
    }
}
