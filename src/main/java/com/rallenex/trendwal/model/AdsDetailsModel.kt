/*
 * Holds ad settings as plain data with no behaviour: a Boolean status paired with a String ad unit
 * id for each of eight placements, then an Int click count and a String for the splash screen
 * image.
 */
package com.rallenex.trendwal.model

/**
 * Every one of the eighteen properties must be passed to the constructor, since none has a
 * default. Equality and copy cover all eighteen. They are all var, so an instance can be changed
 * after it is built.
 */
data class AdsDetailsModel(
    var Tren_Wall_Home_Banner_Status: Boolean,
    var Tren_Wall_Home_Banner_Ad_Unit_Id: String,

    var Tren_Wall_Exit_window_banner_Status: Boolean,
    var Tren_Wall_Exit_window_banner_Ad_Unit_Id: String,

    var Tren_Wall_Category_page_banner_Status: Boolean,
    var Tren_Wall_Category_page_banner_Ad_Unit_Id: String,

    var Tren_Wall_Exit_Interstitial_Status: Boolean,
    var Tren_Wall_Exit_Interstitial_Ad_Unit_Id: String,

    var Tren_Wall_Click_Interstital_Status: Boolean,
    var Tren_Wall_Click_Interstital_Ad_Unit_Id: String,

    var Tren_Wall_Set_wallpaper_Interstitial_Status: Boolean,
    var Tren_Wall_Set_wallpaper_Interstitial_Ad_Unit_Id: String,

    var Tren_Wall_Home_page_native_ad_Status: Boolean,
    var Tren_Wall_Home_page_native_Ad_Unit_Id: String,

    var Tren_Wall_Recycler_native_ad_Status: Boolean,
    var Tren_Wall_Recycler_native_Ad_Unit_Id: String,
    var ClickCountFrequency: Int,
    var SplashScreenimg: String
)
