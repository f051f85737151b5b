// Stand-in for the IronSource SDK entry point: loadInterstitial loads an interstitial at once, isInterstitialReady
// says it is ready, showInterstitial opens and closes it, or reports the show error when none is ready; no network,
// no clicks.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    private static InterstitialListener listener;
    private static boolean ready;

    /**
     * Ignores appKey; the real SDK initialises with it before loading ads.
     */
    public static void init(Activity activity, String appKey) {
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    /** Loads only once started: init and setInterstitialListener run first. */
    public static void loadInterstitial() {
        if (listener != null) {
            ready = true;
            listener.onInterstitialAdReady();
        }
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    public static void showInterstitial() {
        if (listener == null) {
            return;
        }
        if (!ready) {
            listener.onInterstitialAdShowFailed(new IronSourceError());
            return;
        }
        ready = false;
        listener.onInterstitialAdOpened();
        listener.onInterstitialAdShowSucceeded();
        listener.onInterstitialAdClosed();
    }
}
