/*
 * Holds default ad unit and placement IDs plus subscription and merchant identifiers as mutable
 * public static strings. The ad loaders pass them as the default to Prefs.getString, so a stored
 * value under the matching key wins.
 */
package com.base.sdk_v2;

public class GlobalConfig {

    public static String Admob_Banner = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static String Admob_Native = "YOUR_ADMOB_NATIVE_UNIT_ID";
    public static String Admob_Full = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static String Admob_Reward = "YOUR_ADMOB_REWARD_UNIT_ID";

    public static String Facebook_Full = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static String Facebook_Native = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";

    public static String Subcribe_id = "premium_month";
    public static String Merchant_id = "YOUR_MERCHANT_ID";

}
