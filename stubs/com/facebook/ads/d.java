// Stand-in for the Audience Network ad settings: test devices are taken and not used.
package com.facebook.ads;

import java.util.List;

public class d {
    public static void a(List<String> testDevices) {
    }
}
