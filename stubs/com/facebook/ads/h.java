// Stand-in for the Audience Network interstitial listener: a(ad) loaded, b clicked, c displayed, d impression,
// a(ad, error) failed, e dismissed.
package com.facebook.ads;

public interface h {
    void a(a_2 ad);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    void a(a_2 ad, b error);

    void e(a_2 ad);
}
