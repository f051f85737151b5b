// Stand-in for the IronSource SDK entry point: Sl loads an interstitial at once, Sm says it is ready,
// showInterstitial opens and closes it, or reports the show error when none is ready; no network, no clicks.
package com.ironsource.c;

import android.app.Activity;

import com.ironsource.c.d.b;
import com.ironsource.c.f.j;

public class k {
    private static j listener;
    private static boolean ready;

    public static void b(Activity activity, String appKey) {
    }

    public static void a(j interstitialListener) {
        listener = interstitialListener;
    }

    /** Loads only once started: b and a run first. */
    public static void Sl() {
        if (listener != null) {
            ready = true;
            listener.Sr();
        }
    }

    public static boolean Sm() {
        return ready;
    }

    public static void showInterstitial() {
        if (listener == null) {
            return;
        }
        if (!ready) {
            listener.e(new b());
            return;
        }
        ready = false;
        listener.Ss();
        listener.Su();
        listener.St();
    }
}
