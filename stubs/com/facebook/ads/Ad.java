// Stand-in for the Audience Network ad type that the interstitial hands its listener.
package com.facebook.ads;

public interface Ad {
}
