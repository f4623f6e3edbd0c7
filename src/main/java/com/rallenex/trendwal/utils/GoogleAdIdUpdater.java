/*
 * Fetches the device's advertising id on a background thread and stores it in shared preferences
 * under "GAID". When no id could be read, it writes an empty string. getAdvertisingIdInfo blocks,
 * so the lookup runs on its own thread, the caller returns at once, and the preference is written
 * later.
 */
package com.rallenex.trendwal.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class GoogleAdIdUpdater {
    public static void generateGoogleAdId(final Context context){
        try{
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    AdvertisingIdClient.Info adInfo = null;
                    // Records whether the first call returned without throwing, which decides
                    // whether the retry below is attempted.
                    boolean isAdInfoFetched;

                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        isAdInfoFetched = true;
                    } catch (Exception e) {
                        isAdInfoFetched = false;
                        LogMgr.E("GoogleAdIdUpdater-->generateGoogleAdId-->Exception-->" + e.getMessage());
                    }

                    // Retry once when the first lookup succeeded but returned no id
                    if(isAdInfoFetched && adInfo.getId() == null) {
                        try {
                            // A failure here is only logged. adInfo then keeps the first result,
                            // whose id is null, so an empty string is stored.
                            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                            LogMgr.i("-->GoogleAdIdUpdater-->generateGoogleAdId-->run()-->adInfo: " + adInfo);
                        } catch (IOException e) {
                            LogMgr.E("GoogleAdIdUpdater-->generateGoogleAdId-->Exception-->" + e.getMessage());
                        } catch (IllegalArgumentException e) {
                            LogMgr.E("GoogleAdIdUpdater-->generateGoogleAdId-->Exception-->" + e.getMessage());
                        } catch (GooglePlayServicesNotAvailableException e) {
                            LogMgr.E("GoogleAdIdUpdater-->generateGoogleAdId-->Exception-->" + e.getMessage());
                        } catch (GooglePlayServicesRepairableException e) {
                            LogMgr.E("GoogleAdIdUpdater-->generateGoogleAdId-->Exception-->" + e.getMessage());
                        }
                    }


                    // An empty string covers a failed first lookup, a failed retry, or a null id
                    // on both tries. The application class checks for emptiness to decide whether
                    // to fetch again on the next start.
                    String GoogleADId = "";
                    if(adInfo != null && adInfo.getId() != null) {

                        GoogleADId = adInfo.getId();
                    }
                    // commit blocks until the value is written, and that wait happens on this
                    // worker thread rather than the caller's.
                    SharedPref.saveStringInPref(context, "GAID", GoogleADId);
                    LogMgr.i("-->GoogleAdIdUpdater-->generateGoogleAdId-->run()-->GoogleADId: " + GoogleADId);

                }
            });
            thread.start();
        }catch(Exception e){
            LogMgr.E("GoogleAdIdUpdater-->generateGoogleAdId-->Exception-->"+e.getMessage());
        }
    }
}
