package com.rallenex.trendwal.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.trendwal.R;
import com.rallenex.trendwal.activity.NativeAdsActivity;
import com.rallenex.trendwal.activity.SplashActivity;
import com.rallenex.trendwal.model.Image;
import com.rallenex.trendwal.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start: runs the app in Robolectric, Android's host here, from its launcher activity against
 * the server stand-in, the way a user starts it, and prints what the home screen shows. Run by
 * `mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        System.setProperty("trendwal.server", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            setUpDevice(app);
            NativeAdsActivity home = openHome(Robolectric.buildActivity(SplashActivity.class).setup().get());
            runMainLooperUntil(() -> ((RecyclerView) home.findViewById(R.id.recyclerViewCategory2)).getAdapter() != null);
            System.out.println("Home of " + home.getTitle());
            System.out.println("Today's wallpapers: " + names(home.getLatestImageList()));
            System.out.println("HOT: " + names(home.getHotImageList()));
            System.out.println("Categories: " + names(home.getCategoryImageList()));
        } finally {
            server.stop();
            System.clearProperty("trendwal.server");
        }
    }

    /** The device: online on Wi-Fi, with its Android id. */
    public static void setUpDevice(Application app) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4068");
    }

    /**
     * Grants the storage permission the splash asks for, runs the main looper until the splash
     * opens home, and starts home as Android would.
     */
    public static NativeAdsActivity openHome(SplashActivity splash) {
        shadowOf((Application) splash.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(splash.getREQUEST_CODE(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        runMainLooperUntil(splash::isFinishing);
        return startNext(splash, NativeAdsActivity.class);
    }

    /** Starts, as Android would, the activity of that class that the given one asked for. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(type, next).setup().get();
            }
        }
        throw new AssertionError(from + " started no " + type.getSimpleName());
    }

    /** Runs what reaches the main looper, as Android does, until the condition holds (10 s at most). */
    public static void runMainLooperUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(List<Image> images) {
        List<String> names = new ArrayList<>();
        for (Image image : images) {
            names.add(image.getDescription());
        }
        return names;
    }
}
