/*
 * Gathers Android helpers used across the app: toasts, alert and progress dialogs, connectivity
 * and network address lookups, ad loading and display, and three image actions. Saving a bitmap to
 * storage, setting it as wallpaper and sharing it follow the same path. Each does its work and
 * shows a toast, runs InsertTask with rssAnum and a one-letter code when rssAnum is non-empty,
 * then enqueues UploadWallpaperStatsDataService. Sharing writes into the app's external files sent
 * folder, which deleteFiles empties, and getImagePath turns that file into a Uri another app can
 * read.
 */
package com.rallenex.trendwal.utils

import android.app.AlertDialog
import android.app.WallpaperManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.facebook.ads.InterstitialAd
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import com.rallenex.trendwal.R
import com.rallenex.trendwal.services.UploadWallpaperStatsDataService
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import kotlin.ranges.IntRange

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * With duration omitted this matches showToast; the top-level overload below forwards to it
 * without a duration, so it always shows a short toast.
 */
fun Context.showToastDefaultParameter(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

fun showToastDefaultParameter(context: Context, message: String) = context.showToastDefaultParameter(message)

/**
 * Builds and shows the dialog at once; the listener runs when the single button is pressed, and
 * AlertDialog dismisses itself after a button press.
 */
fun Context.displayErrorDialogWithOneButton(
    title: String,
    message: String,
    alertIcon: Int,
    cancelable: Boolean,
    positiveButtonText: String,
    positiveButtonListener: DialogInterface.OnClickListener
) {
    // Cancelable is applied to the builder and again to the created dialog, so the shown dialog
    // follows the cancelable argument either way.
    val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
    alertDialog.setTitle(title)
    alertDialog.setMessage(message)
    alertDialog.setIcon(alertIcon)
    alertDialog.setCancelable(cancelable)
    alertDialog.setPositiveButton(
        positiveButtonText,
        positiveButtonListener
    )
    val dialog: AlertDialog = alertDialog.create()
    dialog.setCancelable(cancelable)
    dialog.show()
}

/**
 * Same flow as the one-button version with a negative button added; each listener receives the
 * DialogInterface and the id of the pressed button.
 */
fun Context.displayErrorDialogWithTwoButton(
    title: String,
    message: String,
    alertIcon: Int,
    cancelable: Boolean,
    positiveButtonText: String,
    positiveButtonListener: DialogInterface.OnClickListener,
    negativeButtonText: String,
    negativeButtonListener: DialogInterface.OnClickListener
) {
    val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
    alertDialog.setTitle(title)
    alertDialog.setMessage(message)
    alertDialog.setIcon(alertIcon)
    alertDialog.setCancelable(cancelable)
    alertDialog.setPositiveButton(
        positiveButtonText,
        positiveButtonListener
    )
    alertDialog.setNegativeButton(
        negativeButtonText,
        negativeButtonListener
    )
    val dialog: AlertDialog = alertDialog.create()
    dialog.setCancelable(cancelable)
    dialog.show()
}

fun Context.displayErrorDialogWithThreeButton(
    title: String,
    message: String,
    alertIcon: Int,
    positiveButtonText: String,
    positiveButtonListener: DialogInterface.OnClickListener,
    negativeButtonText: String,
    negativeButtonListener: DialogInterface.OnClickListener,
    neutralButtonText: String,
    neutralButtonListener: DialogInterface.OnClickListener
) {
    val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
    alertDialog.setTitle(title)
    alertDialog.setMessage(message)
    alertDialog.setIcon(alertIcon)
    alertDialog.setPositiveButton(
        positiveButtonText,
        positiveButtonListener
    )
    alertDialog.setNegativeButton(
        negativeButtonText,
        negativeButtonListener
    )
    alertDialog.setNeutralButton(
        neutralButtonText,
        neutralButtonListener
    )
    val dialog: AlertDialog = alertDialog.create()
    // This helper takes no cancelable argument, so its dialog can be closed only through one of
    // its three buttons.
    dialog.setCancelable(false)
    dialog.show()

}


fun getImagePath(context: Context, file: File): Uri {
    val uri: Uri
    if (SDK_INT >= Build.VERSION_CODES.N)
        uri =
            FileProvider.getUriForFile(
                context, context.applicationContext.packageName + context.getString(
                    R.string.provider_name
                ), file
            )
    else
        uri = Uri.fromFile(file)
    return uri
}

fun deleteFiles(context: Context) {
    try {
        // Only entries directly inside the sent folder are removed; File.delete fails on a
        // non-empty subfolder and its result is ignored. A null external files dir throws through
        // !!, and the catch only logs it.
        val dir = File(
            context.getExternalFilesDir(null)!!.absolutePath + "/sent/"
        )
        if (dir.isDirectory()) {
            val children = dir.list()
            for (i in children.indices) {
                File(dir, children[i]).delete()
            }
        }
    } catch (e: Exception) {
        LogMgr.E("Utils-->deleteFiles -->Exception-->" + e.message)
    }
}

fun setProgressDialog(context: Context, message: String): AlertDialog {
    // The 30 is in pixels, not dp, and the same value separates the spinner from the text through
    // the bar's right padding.
    val padding: Int = 30
    val llPadding = LinearLayout(context)
    llPadding.orientation = LinearLayout.HORIZONTAL
    llPadding.setPadding(padding, padding, padding, padding)
    llPadding.gravity = Gravity.CENTER
    var llParam = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    llParam.gravity = Gravity.CENTER

    llPadding.layoutParams = llParam

    val progressBar = ProgressBar(context)
    progressBar.isIndeterminate = true
    progressBar.setPadding(0, 0, padding, 0)
    progressBar.layoutParams = llParam
    // A fresh LayoutParams is made for the text because the first object is already attached to
    // the container and the progress bar.
    llParam = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    llParam.gravity = Gravity.CENTER
    val tvText = TextView(context)
    tvText.text = message
    tvText.setTextColor(Color.parseColor("#000000"))
    tvText.textSize = 20f
    tvText.setLayoutParams(llParam)
    llPadding.addView(progressBar)
    llPadding.addView(tvText)
    val builder = AlertDialog.Builder(context)
    // Not cancelable, so the caller must dismiss the returned dialog; it is only created here,
    // never shown.
    builder.setCancelable(false)
    builder.setView(llPadding)
    val dialog = builder.create()
    if (dialog.getWindow() != null) {
        // The window attributes are copied, given WRAP_CONTENT width and height, and set back, so
        // the dialog fits the spinner and text rather than the default dialog width.
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.getWindow()?.getAttributes())
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        dialog.getWindow()?.setAttributes(layoutParams)
    }
    return dialog
}

fun downloadImageInSDCard(activity: FragmentActivity?, bitmap: Bitmap, rssAnum: String = "") {
    val root = Environment.getExternalStorageDirectory().toString()
    val myDir = File("$root/Wallpaper/Images")
    try {
        if (!myDir.exists()) {
            myDir.mkdirs()
        }
        // IntRange(0, 100000) includes both ends, so one of 100001 names is picked; for example n
        // = 4821 gives Image_4821.jpg. FileOutputStream truncates an existing file of that name,
        // so a repeated number replaces the earlier image.
        val n: Int = IntRange(0, 100000).random()
        val fname = "Image_$n.jpg"
        val file = File(myDir, fname)
        // FileNotFoundException is an IOException, so a failure to open or write the file lands
        // in the outer catch and shows the error toast.
        val out = FileOutputStream(file)

        try {
            file.createNewFile()
            // On any failure the stream is closed and the error is rethrown as IOException, so the
            // outer catch shows the error toast and skips InsertTask and the service.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            out.close()
            throw IOException(e)
        }
        LogMgr.i("Util-->downloadImageInSDCard-->" + file.absolutePath)
        activity!!.showToastDefaultParameter(file.getAbsolutePath())
        // rssAnum defaults to empty, in which case InsertTask is skipped but the service is still
        // enqueued.
        if (!TextUtils.isEmpty(rssAnum)) {
            InsertTask(activity, rssAnum, "D").execute()
        }

        val serviceIntent = Intent(activity, UploadWallpaperStatsDataService::class.java)
        val service = UploadWallpaperStatsDataService()
        // A new service object is made to call enqueueWork with the activity and an intent naming
        // the service class.
        service.enqueueWork(activity, serviceIntent)
    } catch (e: IOException) {
        activity!!.showToastDefaultParameter("Error to save image.")
    }

}

fun isInternetConnected(context: Context): Boolean {
    var result = false
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (SDK_INT >= Build.VERSION_CODES.M) {
        cm?.run {
            cm.getNetworkCapabilities(cm.activeNetwork)?.run {
                result = when {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    else -> false
                }
            }
        }
    } else {
        cm?.run {
            cm.activeNetworkInfo?.run {
                if (type == ConnectivityManager.TYPE_WIFI) {
                    result = true
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    result = true
                }
            }
        }
    }
    return result
}

fun setAsWallpaper(activity: FragmentActivity?, bitmap: Bitmap, rssAnum: String) {
    try {
        val myWallpaperManager = WallpaperManager.getInstance(activity)
        // An exception from setBitmap, InsertTask or the enqueue lands in the catch, so a failure
        // after the success toast shows both toasts.
        myWallpaperManager.setBitmap(bitmap)
        activity!!.showToastDefaultParameter("Wallpaper updated!")
        if (!TextUtils.isEmpty(rssAnum)) {
            InsertTask(activity, rssAnum, "I").execute()
        }
        val serviceIntent = Intent(activity, UploadWallpaperStatsDataService::class.java)
        val service = UploadWallpaperStatsDataService()

        service.enqueueWork(activity, serviceIntent)

    } catch (e: Exception) {
        activity!!.showToastDefaultParameter("Sorry! Unable to set wallpapaer")
    }
}

fun loadInterstitialAds(context: Context, adUnitId: String): PublisherInterstitialAd? {
    LogMgr.i("Utils-->loadInterstitialAds")
    // Loading starts here and runs on after this returns; the returned object can be shown only
    // once loading has finished.
    val adRequest = PublisherAdRequest.Builder().build()
    val mInterstitialAd = PublisherInterstitialAd(context)
    mInterstitialAd.setAdUnitId(adUnitId)
    mInterstitialAd.loadAd(adRequest)
    return mInterstitialAd
}

fun showInterstitialAds(mInterstitialAd: InterstitialAd) {

    LogMgr.i("Utils-->showInterstitialAds")
    // When the ad has not finished loading, nothing waits for it: the call only logs and shows
    // nothing.
    if (mInterstitialAd.isAdLoaded()) {
        LogMgr.i("Utils-->showInterstitialAds-->mInterstitialAd.isLoaded-->" + mInterstitialAd.isAdLoaded())
        mInterstitialAd.show()
    } else {
        LogMgr.i("Utils-->The interstitial wasn't loaded yet.")
    }
}

fun shareImage(activity: FragmentActivity?, bitmap: Bitmap, rssAnum: String) {

    try {
        // Each share writes to the same image.png, replacing the previous one; use closes the
        // stream even if compress throws. PNG is lossless, so the quality argument of 100 has no
        // effect.
        File(activity!!.getExternalFilesDir(null)!!.absolutePath + "/sent/").mkdirs()
        val file =
            File(
                activity.getExternalFilesDir(null)!!.absolutePath + "/sent/" + "image.png"
            )
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
        }
        file.setReadable(true, false)
        val bmpUri = getImagePath(activity, file)

        val share = Intent(Intent.ACTION_SEND)
        // setFlags replaces any earlier flags, so it must come before addFlags, or the read grant
        // would be lost.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        share.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=com.rallenex.trendwal"
        )
        share.putExtra(Intent.EXTRA_SUBJECT, "Take a look at \"Trending Wallpapers\" ")

        share.putExtra(Intent.EXTRA_STREAM, bmpUri)
        share.type = "image/png"
        // The chooser wraps the send intent and lets the user pick the target app; this call
        // returns without waiting for the share to finish.
        activity.startActivity(Intent.createChooser(share, "Share image via"))
        if (!TextUtils.isEmpty(rssAnum)) {
            InsertTask(activity, rssAnum, "S").execute()
        }
        val serviceIntent = Intent(activity, UploadWallpaperStatsDataService::class.java)
        val service = UploadWallpaperStatsDataService()
        service.enqueueWork(activity, serviceIntent)
    } catch (e: Exception) {
        // A failure is only printed: steps after the failing one are skipped and the user gets no
        // message.
        e.printStackTrace()
    }

}

fun getAndroidId(context: Context): String {
    // Returns the Settings.Secure.ANDROID_ID value; from API 26 it differs for each app signing
    // key and user.
    return Settings.Secure.getString(
        context.getContentResolver(),
        Settings.Secure.ANDROID_ID
    )
}

fun getIpv4HostAddress(): String {
    // Interfaces and their addresses are walked in the order the system lists them. The first
    // non-loopback IPv4 address returns from the whole function through the non-local return
    // inside let; if none is found, or there are no interfaces, the empty string is returned.
    NetworkInterface.getNetworkInterfaces()?.toList()?.map { networkInterface ->
        networkInterface.inetAddresses?.toList()?.find {
            !it.isLoopbackAddress && it is Inet4Address
        }?.let { return it.hostAddress }
    }
    return ""
}
