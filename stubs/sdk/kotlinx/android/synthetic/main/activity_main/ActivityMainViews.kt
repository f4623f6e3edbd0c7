/*
 * Stand-in for the view properties that the kotlin-android-extensions compiler plugin would
 * generate for activity_main.xml; the served plugin refuses every compile from Kotlin 1.8 on. Each
 * finds its view in the Activity.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.ads.NativeAdLayout
import com.rallenex.trendwal.R

val Activity.swipe_container: SwipeRefreshLayout get() = findViewById(R.id.swipe_container)
val Activity.native_ad_container: NativeAdLayout get() = findViewById(R.id.native_ad_container)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.recyclerViewLatest: RecyclerView get() = findViewById(R.id.recyclerViewLatest)
val Activity.recyclerViewCategory2: RecyclerView get() = findViewById(R.id.recyclerViewCategory2)
