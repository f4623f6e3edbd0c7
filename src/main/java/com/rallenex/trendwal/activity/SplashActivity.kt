/*
 * Shows a splash screen with a stored image, asks for storage write permission on Android M and
 * later, then fetches ad settings and opens NativeAdsActivity. onCreate reaches getAdsDetails
 * either directly or through onRequestPermissionsResult once the permission is granted. The
 * response's first entry is written to shared preferences by saveDataInPref, which later screens
 * can read by key. Alongside this, a single background task asks Utility for a token when the
 * database holds none. An upload service job is also queued whenever the FCM_SENT preference is
 * false.
 */
package com.rallenex.trendwal.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.rallenex.trendwal.R
import com.rallenex.trendwal.database.WallpaperDataBase
import com.rallenex.trendwal.database.entity.FcmToken
import com.rallenex.trendwal.model.AdsDetailsModel
import com.rallenex.trendwal.retrofit.Api
import com.rallenex.trendwal.retrofit.ApiClient
import com.rallenex.trendwal.services.UploadCfbDataService
import com.rallenex.trendwal.utils.LogMgr
import com.rallenex.trendwal.utils.SharedPref
import com.rallenex.trendwal.utils.Utility
import com.rallenex.trendwal.utils.setProgressDialog

import java.io.File
import java.io.FileInputStream
import java.util.concurrent.Executors

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
* @className SplashActivity
* @description loads the ads details, stores them in the preferences and moves on to the next screen.
* */

class SplashActivity : AppCompatActivity() {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    val REQUEST_CODE = 6036
    /**
     * Set to this in onCreate before any use; saveDataInPref writes preferences through it, and
     * reading it before onCreate would throw because it is lateinit.
     */
    lateinit var mContext: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout picks it up.
        setTheme(R.style.AppThemeNew)
        val decorView = window.decorView
        // Lets the layout extend behind the status and navigation bars for a full-screen splash.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mContext = this
        // A failure to show the stored image is only logged; the splash goes on with whatever
        // image the layout already has.
        try {
            setDrawable()
        } catch (e: Exception) {
            LogMgr.E("SplashActivity-->setDrawable -->Exception-->" + e.message)
        }
        try {
            // Glide's disk cache is cleared on its own thread, away from the main thread. This try
            // only covers starting the thread; an exception inside the runnable is not caught
            // here.
            Thread(Runnable { Glide.get(this@SplashActivity).clearDiskCache() }).start()
        } catch (e: Exception) {
            LogMgr.E("SplashActivity-->clearDiskCache -->Exception-->" + e.message)
        }
        // Below Android M, permissions are granted at install time, so the fetch starts
        // immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogMgr.i("SplashActivity-->M")
            if (isPermissionMissing()) {
                LogMgr.i("SplashActivity-->true")
                requestPermission()
            } else {
                LogMgr.i("SplashActivity-->Goto nect")
                getAdsDetails()
            }
        } else {
            getAdsDetails()
        }
        // The executor runs this one task; shutdown below lets it finish but accepts no new work.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute(Runnable {
            LogMgr.i("SplashActivity-->newSingleThreadExecutor")
            // The !! turns a null database into an exception on the executor thread, not on the
            // main thread.
            val db = WallpaperDataBase.getDatabase(this@SplashActivity)!!
            val fcmToken: FcmToken? = db.fcmDao().getFcmTokenFromDB()
            LogMgr.i("SplashActivity-->newSingleThreadExecutor-->fcmToken-->" + fcmToken)
            // Either a missing row or an empty token string counts as no token, and the database
            // is passed on to the Firebase fetch.
            if (fcmToken == null || TextUtils.isEmpty(fcmToken.fcmToken)) {
                LogMgr.i("SplashActivity-->newSingleThreadExecutor-->fcmToken-->Token not avaliable")
                Utility.getFCMTokenFromFirebase(db)
            }
        })
        executor.shutdown()
        // The flag defaults to false, so every launch queues the upload job until something stores
        // true under FCM_SENT.
        if (!SharedPref.getBooleanInPref(getApplicationContext(), "FCM_SENT", false)) {
            LogMgr.i("SplashActivity-->FCM_SENT-->FCM_SENT-->FCM_SENT")
            val cfbIntent = Intent(this@SplashActivity, UploadCfbDataService::class.java)
            UploadCfbDataService().enqueueWork(this@SplashActivity, cfbIntent)
        }
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE)
    }

    /**
     * True when write access is missing, which is what triggers the request.
     */
    private fun isPermissionMissing(): Boolean {
        // Anything other than PERMISSION_GRANTED counts as missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return true
        }
        return false
    }

    /**
     * Calling finish after startActivity removes the splash from the back stack, so pressing back
     * on the next screen does not return here.
     */
    private fun gotoNextScreen() {
        val intent = Intent(this@SplashActivity, NativeAdsActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE -> {
                // If the result array is empty, neither the fetch nor finish runs, and the splash
                // stays on screen.
                if (grantResults.size > 0) {
                    // Only one permission was requested, so the first result is the only one
                    // checked.
                    val writeAccepted = grantResults[0]
                    if (writeAccepted == PackageManager.PERMISSION_GRANTED) {
                        getAdsDetails()
                    } else {
                        // A denial closes the splash without fetching or navigating.
                        Toast.makeText(this@SplashActivity, "Permission Denied! Cannot load images.", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }
        }
    }

    private fun getAdsDetails() {
        // A new call is built on every invocation, so each splash instance that reaches this point
        // makes its own request.
        val adsDetails: Call<ArrayList<AdsDetailsModel>> = ApiClient.getInstance().create(Api::class.java).getAdsDetails()
        val dialog = setProgressDialog(this, "Loading..")
        // The dialog cannot be dismissed by the user; each callback branch dismisses it before
        // navigating.
        dialog.setCancelable(false)
        dialog.show()
        adsDetails.enqueue(object : Callback<ArrayList<AdsDetailsModel>> {
            override fun onResponse(call: Call<ArrayList<AdsDetailsModel>>, response: Response<ArrayList<AdsDetailsModel>>) {
                LogMgr.i("SplashActivity-->OnSuccess called " + response.body())
                // A splash recreated (on rotation) while this was pending has asked again and goes
                // on from its own answer; this destroyed one neither saves nor navigates.
                if (isDestroyed) return
                try {
                    // A non-2xx status or a null body skips saving but still navigates, so the
                    // preferences keep whatever values an earlier run stored.
                    if (response.isSuccessful && response.body() != null) {
                        LogMgr.i("SplashActivity-->OnSuccess called isSuccessful-->" + response.isSuccessful)
                        saveDataInPref(response.body()!!)
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        gotoNextScreen()
                    } else {
                        LogMgr.i("SplashActivity-->OnSuccess called " + response.errorBody())
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        gotoNextScreen()
                    }
                } catch (e: Exception) {
                    // If saving the preferences throws, the dialog is still dismissed and the app
                    // still moves on to the next screen.
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    gotoNextScreen()
                    LogMgr.i("SplashActivity-->OnSuccess called -->Exception" + e.message)
                }
            }

            override fun onFailure(call: Call<ArrayList<AdsDetailsModel>>, t: Throwable) {
                LogMgr.i("SplashActivity-->OnError-->Failed " + t.message)
                // The same destroyed check as in onResponse keeps a stale splash from dismissing
                // the dialog or opening another screen.
                if (isDestroyed) return
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                gotoNextScreen()
            }
        })
    }

    /*
   * @desc-->Shows the stored splash image, if there is one
   * */
    private fun setDrawable() {
        // Utility.downloadSplashImage writes it here.
        val file = File(filesDir, "Wallpaper/Images/SplashImage.png")
        // With no file, the layout's own image stays in place.
        if (file.exists()) {
            LogMgr.i("SplashActivity-->setDrawable -->File exists")
            try {
                // use closes the stream after decoding, whether or not decoding succeeds.
                val bitmap = FileInputStream(file.absolutePath).use { BitmapFactory.decodeStream(it) }
                val v = findViewById<ImageView>(R.id.image)
                v.setImageBitmap(bitmap)
            } catch (e: Exception) {
                LogMgr.E("SplashActivity-->setDrawable -->Exception-->" + e.message)
            }
        }
    }

    /**
     * Only index 0 is read. A null or empty list writes nothing, and extra entries are ignored.
     */
    private fun saveDataInPref(adsDetailsModel: ArrayList<AdsDetailsModel>?) {
        if (adsDetailsModel != null && adsDetailsModel.size > 0) {
            LogMgr.i("SplashActivity-->OnSuccess called isSuccessful-->adsDetailsModel-->$adsDetailsModel")
            SharedPref.saveBooleanInPref(mContext, "IS_DISPLAY_HOME_BANNER_STATUS", adsDetailsModel[0].Tren_Wall_Home_Banner_Status)
            SharedPref.saveStringInPref(mContext, "IS_DISPLAY_HOME_BANNER_AD_UNIT_ID", adsDetailsModel[0].Tren_Wall_Home_Banner_Ad_Unit_Id)
            SharedPref.saveBooleanInPref(mContext, "IS_DISPLAY_BACK_PRESSED_INTERSTITIAL_STATUS", adsDetailsModel[0].Tren_Wall_Exit_Interstitial_Status)
            SharedPref.saveStringInPref(mContext, "IS_DISPLAY_BACK_PRESSED_INTERSTITIAL_AD_UNIT_ID", adsDetailsModel[0].Tren_Wall_Exit_Interstitial_Ad_Unit_Id)
            SharedPref.saveBooleanInPref(mContext, "IS_DISPLAY_EXIT_WINDOW_BANNER_STATUS", adsDetailsModel[0].Tren_Wall_Exit_window_banner_Status)
            SharedPref.saveStringInPref(mContext, "IS_DISPLAY_EXIT_WINDOW_BANNER_AD_UNIT_ID", adsDetailsModel[0].Tren_Wall_Exit_window_banner_Ad_Unit_Id)
            SharedPref.saveBooleanInPref(mContext, "IS_DISPLAY_CATEGORY_PAGE_BANNER_STATUS", adsDetailsModel[0].Tren_Wall_Category_page_banner_Status)
            SharedPref.saveStringInPref(mContext, "IS_DISPLAY_CATEGORY_PAGE_BANNER_AD_UNIT_ID", adsDetailsModel[0].Tren_Wall_Category_page_banner_Ad_Unit_Id)
            SharedPref.saveBooleanInPref(mContext, "IS_DISPLAY_HOME_PAGE_NATIVE_ADS_STATUS", adsDetailsModel[0].Tren_Wall_Home_page_native_ad_Status)
            SharedPref.saveStringInPref(mContext, "IS_DISPLAY_HOME_PAGE_NATIVE_AD_UNIT_ID", adsDetailsModel[0].Tren_Wall_Home_page_native_Ad_Unit_Id)
            SharedPref.saveBooleanInPref(mContext, "IS_DISPLAY_SET_WALLPAPER_INTERSTITIAL_STATUS", adsDetailsModel[0].Tren_Wall_Set_wallpaper_Interstitial_Status)
            SharedPref.saveStringInPref(mContext, "IS_DISPLAY_SET_WALLPAPER_INTERSTITIAL_AD_UNIT_ID", adsDetailsModel[0].Tren_Wall_Set_wallpaper_Interstitial_Ad_Unit_Id)
            SharedPref.saveBooleanInPref(mContext, "IS_DISPLAY_CATEGORY_1_NATIVE_ADS_STATUS", adsDetailsModel[0].Tren_Wall_Recycler_native_ad_Status)
            SharedPref.saveStringInPref(mContext, "IS_DISPLAY_CATEGORY_1_NATIVE_ADS_AD_UNIT_ID", adsDetailsModel[0].Tren_Wall_Recycler_native_Ad_Unit_Id)
            // CLICK
            SharedPref.saveBooleanInPref(mContext, "IS_DISPLAY_CLICK_WALLPAPER_INTERSTITIAL_STATUS", adsDetailsModel[0].Tren_Wall_Click_Interstital_Status)
            SharedPref.saveStringInPref(mContext, "IS_DISPLAY_CLICK_WALLPAPER_INTERSTITIAL_AD_UNIT_ID", adsDetailsModel[0].Tren_Wall_Click_Interstital_Ad_Unit_Id)
            // The click frequency is stored as an integer, and the splash image value from the
            // same entry is saved right after it under SPLASH_IMAGE.
            SharedPref.saveIntegerInPref(mContext, "CLICK_FREQUENCY", adsDetailsModel[0].ClickCountFrequency)
            // SPLASH IMAGE
            SharedPref.saveStringInPref(mContext, "SPLASH_IMAGE", adsDetailsModel[0].SplashScreenimg)
        }
    }
}
