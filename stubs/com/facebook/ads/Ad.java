// Stand-in for Facebook Audience Network (no registry here serves it): any ad.
package com.facebook.ads;

public interface Ad {
}
