/*
 * Robolectric tests that launch SetWallpaper through the package's launch intent and check
 * browsing, setting, saving, ad loading and showing, click limits and remote settings. Results are
 * read from side effects rather than return values: the activity's prefs counters, the ADFILE
 * preferences keyed by today's date, AdManager's static state, the shadowed WallpaperManager, the
 * Downloads folder and the in-memory FirebaseDatabase. Within a test, counters and AdManager state
 * written by one launch carry into the next, and several checks rely on that. DialogTest reuses
 * launch.
 */
package com.prinerex.Macro.Wallpaper.bestmacrowallpapers;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives decoded bitmaps real pixels, which the colour checks on the preview and
 * the wallpaper read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetWallpaperTest {

    /** Starts the launcher activity as the launcher does. */
    static SetWallpaper launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent resolves the manifest's MAIN/LAUNCHER activity, so SetWallpaper gets
        // the same intent a launcher would send.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SetWallpaper activity = Robolectric.buildActivity(SetWallpaper.class, intent).setup().get();
        // Idling runs work posted to the main looper during setup, such as database reads, before
        // callers look at prefs.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Asks the gallery adapter for count views in turn, wrapping by modulo over its items. For
     * example, 5 binds over 3 images gives positions 0, 1, 2, 0, 1. Each bind is one step toward
     * the ad interval.
     */
    static void bindThumbnails(SetWallpaper activity, int count) {
        Gallery gallery = activity.findViewById(R.id.gallery);
        Adapter adapter = gallery.getAdapter();
        for (int i = 0; i < count; i++) {
            adapter.getView(i % adapter.getCount(), null, gallery);
        }
    }

    /**
     * AD followed by today's date as year, month and day; the click checks read ADFILE under this
     * key.
     */
    static String todayKey() {
        return "AD" + new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * Samples one pixel of the preview bitmap; the images differ in red at (10, 10), so that
     * channel shows which one is displayed.
     */
    private static int previewColor(SetWallpaper activity) {
        ImageView preview = activity.findViewById(R.id.wallpaper);
        return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(10, 10);
    }

    @Test
    public void browseShowsThumbnailsAndDecodesTheSelectedWallpaper() {
        // Runs AsyncTask work inline on the calling thread, so the decoded preview is ready once
        // launch returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SetWallpaper activity = launch();
        Gallery gallery = activity.findViewById(R.id.gallery);
        assertEquals(3, gallery.getCount());
        // Launch is expected to toast the ad-click count, which is zero on a fresh install.
        assertEquals("ad clicked count  is 0", ShadowToast.getTextOfLatestToast());
        // A delta of 3 allows for small differences in JPEG decoding.
        assertEquals(0x1E, Color.red(previewColor(activity)), 3);

        gallery.setSelection(2);
        // Idling delivers the selection callback and the decode it starts before the pixel is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x9A, Color.red(previewColor(activity)), 3);
    }

    @Test
    public void setMakesItTheSystemWallpaperAndOpensTheDialog() {
        SetWallpaper activity = launch();
        // One press sets the selected image as the system wallpaper and adds one to both setCount
        // and TotalsetCount. It also stores the success message read by the dialog and starts
        // dia_congo.
        activity.findViewById(R.id.setmacro).performClick();

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(0x1E, Color.red(wallpaper.getPixel(10, 10)), 3);
        assertEquals(1, activity.prefs.getLong("setCount", 0));
        assertEquals(1, activity.prefs.getLong("TotalsetCount", 0));
        assertEquals("Your wallpaper is set successfully.", activity.prefs.getString("congraMessage", null));
        assertEquals(dia_congo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveCopiesTheSelectedImageToDownloads() throws Exception {
        SetWallpaper activity = launch();
        ((Gallery) activity.findViewById(R.id.gallery)).setSelection(1);
        activity.findViewById(R.id.savemacro).performClick();

        // The copy goes to Downloads/Best Macro Wallpapers under the drawable's resource name, so
        // selection 1 gives image2.jpg.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Best Macro Wallpapers/image2.jpg");
        try (InputStream drawable = activity.getResources().openRawResource(R.drawable.image2)) {
            // A byte-for-byte match with the raw resource shows the file is copied, not
            // re-encoded.
            assertArrayEquals(drawable.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // The saved path is also passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertEquals(1, activity.prefs.getLong("saveCount", 0));
        assertEquals(1, activity.prefs.getLong("TotalsaveCount", 0));
        assertEquals("Your wallpaper is downloaded at Download/Best Macro Wallpapers.",
                activity.prefs.getString("congraMessage", null));
        assertEquals(dia_congo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a file that can't be written is neither counted nor reported as downloaded
        assertTrue(new File(saved.getParentFile(), "image1.jpg").mkdir());
        ((Gallery) activity.findViewById(R.id.gallery)).setSelection(0);
        // The directory made above sits where image1.jpg would go, so writing selection 0 fails.
        activity.findViewById(R.id.savemacro).performClick();
        assertEquals(1, activity.prefs.getLong("saveCount", 0));
        // Null means no dialog was started after the failed save.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void launchStoresLocalSettingsAndLoadsTheAd() {
        SetWallpaper activity = launch();
        SharedPreferences prefs = activity.prefs;
        // Stored session counters are reset on the next launch whatever their values, while
        // openCount goes on to 2.
        prefs.edit().putLong("setCount", 4).putLong("adshowncount", 2).apply();
        launch();

        assertEquals(2, prefs.getLong("openCount", 0));
        assertEquals(0, prefs.getLong("setCount", -1));
        assertEquals(0, prefs.getLong("adshowncount", -1));
        // With no Play services these are the local settings: admob, a cap of two in-app ads, an
        // interval of five views and the RATE prompt mode.
        assertEquals("admob", prefs.getString("cAdType", null));
        assertEquals(2, prefs.getLong("cMaxInADAllowed", 0));
        assertEquals(5, prefs.getLong("cInADInterval", 0));
        assertEquals("RATE", prefs.getString("cRATEORAD", null));
        assertTrue(AdManager.isLoaded());

        // cAdKey is stored even when empty, and then no ad is loaded.
        Robolectric.buildActivity(EmptyKeySetWallpaper.class).setup();
        assertEquals("", prefs.getString("cAdKey", null));
        assertFalse(AdManager.isLoaded());

        // Three clicks already recorded for today also keep launch from loading an ad.
        activity.getSharedPreferences("ADFILE", 0).edit().putLong(todayKey(), 3).apply();
        launch();
        assertFalse(AdManager.isLoaded());
    }

    /** The app as built with an empty cAdKey string. */
    public static class EmptyKeySetWallpaper extends SetWallpaper {
        private Resources resources;

        @Override
        public Resources getResources() {
            // Built once and cached, so every call during the activity's life sees the same
            // wrapper. It keeps the real assets, metrics and configuration, so only cAdKey
            // differs.
            if (resources == null) {
                Resources built = super.getResources();
                resources = new Resources(built.getAssets(), built.getDisplayMetrics(), built.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.cAdKey ? "" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void eachNetworkLoadsShowsAndLoadsAgainAfterClosing() {
        SetWallpaper activity = launch();
        for (String network : new String[] {"admob", "Facebook", "ironsource"}) {
            // Each network starts from a reset show count, so earlier shows in the loop do not
            // carry over.
            AdManager.resetShowCount();
            AdManager.setAdType(network);
            AdManager.loadAd("key", activity);
            assertTrue(network, AdManager.isLoaded());
            AdManager.showAd();
            // Still loaded after showAd, because closing the ad starts the next load, and these
            // interstitials close within show.
            assertTrue(network, AdManager.isLoaded());
        }
        // An unknown network type leaves nothing loaded.
        AdManager.setAdType("other");
        AdManager.loadAd("key", activity);
        assertFalse(AdManager.isLoaded());
    }

    @Test
    public void everyIntervalThumbnailShowsTheAdWithinTheRules() {
        SetWallpaper activity = launch();
        SharedPreferences prefs = activity.prefs;
        // Clears the per-view counter, so the interval counts only this test's binds and not those
        // made during launch.
        activity.viewCounter = 0;
        // With an interval of 5, four binds show no ad and the fifth shows one.
        bindThumbnails(activity, 4);
        assertEquals(0, prefs.getLong("adshowncount", 0));
        bindThumbnails(activity, 1);
        assertEquals(1, prefs.getLong("adshowncount", 0));
        assertEquals(1, prefs.getLong("Totaladshowncount", 0));

        // Ten more binds reach two more intervals, but adshowncount stops at 2, the
        // cMaxInADAllowed cap.
        bindThumbnails(activity, 10);
        assertEquals(2, prefs.getLong("adshowncount", 0));
        // With one second-stream ad counted, the next interval shows a third ad past that cap.
        prefs.edit().putLong("adshowncount2", 1).apply();
        bindThumbnails(activity, 5);
        assertEquals(3, prefs.getLong("adshowncount", 0));

        // Once ratingCount is 1, interval ads stop and the total stays at 3.
        prefs.edit().putLong("ratingCount", 1).apply();
        bindThumbnails(activity, 5);
        assertEquals(3, prefs.getLong("adshowncount", 0));
        assertEquals(3, prefs.getLong("Totaladshowncount", 0));
    }

    @Test
    public void adClicksCountForTodayAndStopAdsAtThree() {
        SetWallpaper activity = launch();
        // The private static AdMob interstitial and its listener are reached by reflection,
        // because nothing here clicks an ad on its own.
        AdListener admob = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AdManager.class, "interstitialAd"), "listener");
        admob.onAdLeftApplication();
        admob.onAdLeftApplication();
        AdManager.setAdType("facebook");
        AdManager.loadAd("key", activity);
        InterstitialAd facebookAd = ReflectionHelpers.getStaticField(AdManager.class, "facebookAd");
        ((InterstitialAdListener) ReflectionHelpers.getField(facebookAd, "listener")).onAdClicked(facebookAd);

        // Two AdMob leaves plus one Facebook click make 2 + 1 = 3 clicks for today.
        assertEquals(3, activity.getSharedPreferences("ADFILE", 0).getLong(todayKey(), 0));
        assertEquals(3, AdManager.getTodayAdCount(activity));
        activity.viewCounter = 0;
        // At three clicks the fifth bind still finds an ad loaded, but none is shown or counted.
        bindThumbnails(activity, 5);
        assertTrue(AdManager.isLoaded());
        assertEquals(0, activity.prefs.getLong("adshowncount", 0));
    }

    private static AdConfig read(DatabaseReference reference) {
        // A one-slot array lets the anonymous listener hand its result back.
        final AdConfig[] found = new AdConfig[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                found[0] = snapshot.getValue(AdConfig.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The read posts its callback to the main looper, so idling runs it before returning.
        // found[0] stays null when nothing is stored at the path.
        shadowOf(Looper.getMainLooper()).idle();
        return found[0];
    }

    @Test
    public void remoteSettingsAreStoredFirstThenReplaceTheLocalOnes() {
        DatabaseReference remote = FirebaseDatabase.getInstance().getReference("VC1");
        launch();
        // Without Play services, launch writes nothing under VC1.
        assertNull(read(remote));

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Installing the Play services package makes the availability check succeed, and launch
        // then stores the local settings remotely because none exist there yet.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        launch();
        AdConfig stored = read(remote);
        assertEquals("admob", stored.adType);
        assertEquals(100, stored.percentDevice);
        assertEquals("Prinerex", stored.publisherName);

        stored.adType = "facebook";
        stored.percentDevice = 0;
        stored.rateOrAd = "AD";
        // Changed remote values replace the local ones on the next launch; with percentDevice 0,
        // both in-app ad caps read 0.
        remote.setValue(stored);
        SharedPreferences prefs = launch().prefs;
        assertEquals("facebook", prefs.getString("cAdType", null));
        assertEquals("AD", prefs.getString("cRATEORAD", null));
        assertEquals(0, prefs.getLong("cPercentDevice", -1));
        assertEquals(0, prefs.getLong("cMaxInADAllowed", -1));
        assertEquals(0, prefs.getLong("cMaxInADAllowed2", -1));
    }
}
