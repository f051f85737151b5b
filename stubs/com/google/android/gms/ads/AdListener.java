// Stand-in for the AdMob ad listener: the callbacks that AdManager overrides, doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
