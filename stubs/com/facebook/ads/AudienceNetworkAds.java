// Stand-in for Facebook Audience Network (no registry here serves it): only the fill switch
// (off: loads report AdError.NO_FILL; only tests call setFill).
package com.facebook.ads;

public class AudienceNetworkAds {
    private static boolean fill;

    public static void setFill(boolean on) {
        fill = on;
    }

    static boolean isFill() {
        return fill;
    }
}
