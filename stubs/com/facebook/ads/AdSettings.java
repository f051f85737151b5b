// Stand-in for the Audience Network ad settings: test devices are taken and not used.
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {
    public static void addTestDevices(Collection<String> testDevices) {
    }
}
