/*
 * Wraps three interstitial ad networks (AdMob, Facebook Audience Network and ironSource) behind
 * static methods, and picks one by the lowercased type string given to setAdType. Callers must
 * call setAdType first, then loadAd, and only then isLoaded and showAd; destroy belongs in the
 * activity's onDestroy. All state is held in static fields shared across calls: the current ad
 * object, the last activity as context, and a counter of loadAd calls. Each network's listener
 * reloads a fresh ad once the shown one closes. AdMob leave-application events and Facebook clicks
 * add to a per-day counter in the "ADFILE" preferences, which getTodayAdCount reads back.
 */
package com.prinerex.Macro.Wallpaper.bestmacrowallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class AdManager {
    /**
     * Stays null until setAdType runs; a Java switch on a null String throws NullPointerException,
     * so loadAd, isLoaded and showAd all depend on setAdType having run first, while destroy
     * checks for null itself.
     */
    private static String adType = null;
    private static AdRequest adRequest;
    private static com.facebook.ads.InterstitialAd facebookAd;
    private static InterstitialAd interstitialAd;
    private static List<String> testDeviceIds;
    /**
     * Counts loadAd calls since start or since the last resetShowCount; isLoaded returns false
     * while it is 0, and ironSource is initialised only when it equals 1.
     */
    private static int showCount = 0;
    /**
     * The last activity passed to loadAd, kept so the listeners can reach the "ADFILE" preferences
     * when an event arrives later.
     */
    private static  Context context;

    public static void setAdType(String s){
        // Lowercasing lets "AdMob" or "ADMOB" match the "admob" case labels; a null argument
        // throws here.
        adType = s.toLowerCase();
    }

    public static void resetShowCount(){
        showCount = 0;
    }

    /**
     * java.sql.Date.toString gives yyyy-mm-dd in the default time zone, and removing the dashes
     * makes a key "AD" followed by yyyymmdd, so each calendar day has its own counter and a new
     * day starts again at 0.
     */
    public static long getTodayAdCount(Activity activity){
        String today="AD"+new Date(System.currentTimeMillis()).toString().replace("-","");
        SharedPreferences pref = activity.getSharedPreferences("ADFILE", Context.MODE_PRIVATE);
        return pref.getLong(today, 0);
    }



    /**
     * Each call creates a new ad object that replaces the previous static one, so the listeners of
     * an older ad act on the newest object.
     */
    public static void loadAd(String key, Activity activity){

        context=activity;
        // Incremented before the switch, so an ironSource load on the very first call sees 1 and
        // initialises the SDK.
        showCount++;
        switch (adType){
            case "admob":

                interstitialAd = new InterstitialAd(activity);

                interstitialAd.setAdUnitId(key);
                // The request lists a fixed set of test device ids; the SDK serves test ads to
                // those devices instead of live ones.
                adRequest= new AdRequest.Builder().addTestDevice("E492B073DD835E1927E311DB35B10040").addTestDevice("A02397009F80CDC7337154892017C143")
                        .addTestDevice("571ACA0C92AE7D2CF2133249049B8781").addTestDevice("1E4164FDA48654AEB75814731827FBCD")
                        .addTestDevice("285BE035FBFEF2DE3791087DCDD9E00B").addTestDevice("6432AFCAC6A0B4D2CC6A58DD06B638B0")
                        .addTestDevice("698B01C6457EA101AFF1EAF5A96A3DE2").addTestDevice("251CBA00AF770ECA74122E12455784A0").build();
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Counts a user leaving the app through the ad as one click for today: the
                        // stored value is read, incremented and written back asynchronously with
                        // apply.
                        String today="AD"+new Date(System.currentTimeMillis()).toString().replace("-","");
                        SharedPreferences pref = context.getSharedPreferences("ADFILE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putLong(today, pref.getLong(today,0) + 1);
                        editor.apply();
                    }

                    @Override
                    public void onAdClosed() {
                        // A fresh request is built and loaded after every close, so the next
                        // showAd call finds an ad ready without calling loadAd again.
                        adRequest= new AdRequest.Builder().addTestDevice("E492B073DD835E1927E311DB35B10040").addTestDevice("A02397009F80CDC7337154892017C143")
                                .addTestDevice("571ACA0C92AE7D2CF2133249049B8781").addTestDevice("1E4164FDA48654AEB75814731827FBCD")
                                .addTestDevice("285BE035FBFEF2DE3791087DCDD9E00B").addTestDevice("6432AFCAC6A0B4D2CC6A58DD06B638B0")
                                .addTestDevice("698B01C6457EA101AFF1EAF5A96A3DE2").addTestDevice("251CBA00AF770ECA74122E12455784A0").build();
                        interstitialAd.loadAd(adRequest);
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                });


                interstitialAd.loadAd(adRequest);

                break;
            case "facebook":
                // For Facebook, the key passed to loadAd serves as the placement id.
                facebookAd = new com.facebook.ads.InterstitialAd(activity,key);
                testDeviceIds = new ArrayList<>();
                testDeviceIds.add("E492B073DD835E1927E311DB35B10040");
                testDeviceIds.add("A02397009F80CDC7337154892017C143");
                testDeviceIds.add("571ACA0C92AE7D2CF2133249049B8781");
                testDeviceIds.add("1E4164FDA48654AEB75814731827FBCD");
                testDeviceIds.add("285BE035FBFEF2DE3791087DCDD9E00B");
                testDeviceIds.add("6432AFCAC6A0B4D2CC6A58DD06B638B0");
                testDeviceIds.add("698B01C6457EA101AFF1EAF5A96A3DE2");
                testDeviceIds.add("251CBA00AF770ECA74122E12455784A0");
                // The test devices are registered globally before loading, so they apply to this
                // ad and to any later Facebook ad.
                AdSettings.addTestDevices(testDeviceIds);
                facebookAd.setAdListener(new InterstitialAdListener() {


                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Uses the same "ADFILE" key as the AdMob branch, so clicks from either
                        // network count toward one daily total.
                        String today="AD"+new Date(System.currentTimeMillis()).toString().replace("-","");
                        SharedPreferences pref = context.getSharedPreferences("ADFILE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putLong(today, pref.getLong(today,0) + 1);
                        editor.apply();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Reloads the same ad object after it is dismissed, so it can be shown
                        // again.
                        facebookAd.loadAd();

                    }
                });

                facebookAd.loadAd();

                break;
            case "ironsource":
                // The SDK is initialised and the listener is set only on the first loadAd since
                // the count was reset; later calls just request another interstitial.
                if(showCount==1){
                    IronSource.init(activity , key);
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onInterstitialAdReady() {
                        }

                        @Override
                        public void onInterstitialAdOpened() {
                        }

                        @Override
                        public void onInterstitialAdClosed() {
                            // Requests the next interstitial after each close, so
                            // IronSource.isInterstitialReady can turn true again.
                            IronSource.loadInterstitial();

                        }

                        @Override
                        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                        }

                        @Override
                        public void onInterstitialAdShowSucceeded() {
                        }

                        @Override
                        public void onInterstitialAdClicked() {
                        }

                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                        }
                    });
                }
                IronSource.loadInterstitial();
                break;
            default:
                System.out.println("INVALID AD TYPE. CHECK IF AD TYPE IS SET BY setADType");
                break;
        }
    }

    /**
     * Returns false until loadAd has run at least once; after that, it asks the active network
     * whether its ad is ready. An unknown type prints a warning and falls through to false.
     */
    public static boolean isLoaded(){

        if(showCount==0) {
            return false;
        }else {
            switch (adType) {
                case "admob":
                    return interstitialAd.isLoaded();

                case "ironsource":
                    return IronSource.isInterstitialReady();

                case "facebook":
                    return facebookAd.isAdLoaded();

                default:
                    System.out.println("INVALID AD TYPE. CHECK IF AD TYPE IS SET BY setADType");
                    break;
            }
        }
        return false;
    }

    /**
     * Callers check isLoaded first; the admob and facebook branches use the ad objects that loadAd
     * created for the current type.
     */
    public static void showAd(){

        switch (adType){

            case "admob":
                interstitialAd.show();
                break;

            case "facebook":
                facebookAd.show();
                break;
            case "ironsource":
                IronSource.showInterstitial();
                break;

            default:
                System.out.println("INVALID AD TYPE. CHECK IF AD TYPE IS SET BY setADType");
                break;
        }

    }

    public static void destroy(){
       // Returns early when no type was set, so an activity that never loaded an ad can still call
       // this from onDestroy.
       if (adType == null) {
           return;
       }
       switch (adType) {
           case "admob":
               break;

           case "ironsource":
               IronSource.showInterstitial();
               break;

           case "facebook":
               // The Facebook ad exists only once loadAd has run for that type, hence the null
               // check before releasing it.
               if(facebookAd!=null) {
                   facebookAd.destroy();
               }
               break;

           default:
               System.out.println("INVALID AD TYPE. CHECK IF AD TYPE IS SET BY setADType");
               break;
       }
    }
}
