// Stand-in for Google Mobile Ads (no registry here serves it): an empty reward.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
