// Stand-in for the Audience Network interstitial: iM loads it at once, iN says loaded, iO shows and dismisses it;
// no network, no clicks.
package com.facebook.ads;

import android.content.Context;

public class f implements a_2 {
    private h listener;
    private boolean loaded;

    public f(Context context, String placementId) {
    }

    public void a(h listener) {
        this.listener = listener;
    }

    public void iM() {
        loaded = true;
        listener.a(this);
    }

    public boolean iN() {
        return loaded;
    }

    public void iO() {
        loaded = false;
        listener.c(this);
        listener.e(this);
    }

    public void destroy() {
        loaded = false;
    }
}
