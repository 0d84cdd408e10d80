// Stand-in for Facebook Audience Network (no registry here serves it): the error of a failed load.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
