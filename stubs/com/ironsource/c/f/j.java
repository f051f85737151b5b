// Stand-in for the IronSource interstitial listener: Sr ready, c(error) load failed, Ss opened, St closed,
// Su show succeeded, e(error) show failed, Sv clicked.
package com.ironsource.c.f;

import com.ironsource.c.d.b;

public interface j {
    void Sr();

    void Ss();

    void St();

    void c(b error);

    void Su();

    void Sv();

    void e(b error);
}
