/*
 * Collects app helpers. Two independent 15-second throttles share static timestamps, and there are
 * helpers for random IDs, duration formatting, resource lookup and feedback email. openPlayStore
 * normalizes a link with fixUrl, then sends it either to the Play Store app or to a browser, and
 * both paths end in launchApp.
 */
package com.daldetor.sleepsound.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.daldetor.sleepsound.Constant;
import com.daldetor.sleepsound.R;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class Util {
	private static long pre_time = 0;
	private static long pre_ad_time = 0;

	/**
	 * Zero marks "never shown", so the first call returns true. Later calls return true only when
	 * more than 15000 ms have passed since the last true. A false result leaves the timestamp
	 * unchanged, so calls at +10 s and +16 s return false and then true.
	 */
	public static boolean isShouldShowInternal() {
		if (pre_time == 0) {
			pre_time = System.currentTimeMillis();
			return true;
		}

		if ((System.currentTimeMillis() - pre_time) > 15 * 1000) {
			pre_time = System.currentTimeMillis();
			return true;
		}

		return false;
	}

	/**
	 * Same throttle as isShouldShowInternal, with its own timestamp, so the two never block each
	 * other.
	 */
	public static boolean isShouldShowInternalAd() {
		if (pre_ad_time == 0) {
			pre_ad_time = System.currentTimeMillis();
			return true;
		}

		if ((System.currentTimeMillis() - pre_ad_time) > 15 * 1000) {
			pre_ad_time = System.currentTimeMillis();
			return true;
		}

		return false;
	}

	/**
	 * Random alphanumeric string of 32 characters
	 */
	public static String getRandomString() {
		int str_length = 32;
		String str = "";
		String rand = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789";
		int len = rand.length();
		Random random = new Random();
		for (int i = 0; i < str_length; i++) {
			// Each character is drawn uniformly from the 62-character alphabet.
			int seed = random.nextInt(len);
			str += rand.charAt(seed);
		}
		return str;
	}


    public static String formatDate(long t) {
        if(t == 0){
            return "00:00";
        }
        // Hours are taken modulo one day, so durations of 24 hours or more wrap. 90000000 ms (25
        // h) prints 01:00:00.
        long hour = t % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long minute = t % (1000 * 60 * 60) / (1000 * 60);
        long sec = t % (1000 * 60) / 1000;
        // The hour field appears only when it is nonzero. 3725000 ms gives 01:02:05, and 65000 ms
        // gives 01:05.
        if (hour > 0) {
            return (hour <= 9 ? "0" + hour : hour) + ":" +
                    (minute <= 9 ? "0" + minute : minute) + ":" +
                    (sec <= 9 ? "0" + sec : sec);
        } else {
            return (minute <= 9 ? "0" + minute : minute) + ":" +
                    (sec <= 9 ? "0" + sec : sec);
        }
    }

	/**
	 * Get resource id
	 */
	public static int getResourceId(Context context, String defType, String name) {
		// getIdentifier returns 0 when no resource with that name and type exists in the app
		// package.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	/**
	 * Open email to feedback
	 */
	public static void feedbackEmail(Context context) {
		try {
			// ACTION_SENDTO with a mailto URI limits the chooser to email apps.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			Uri data = Uri.parse("mailto:" + "support@feedback.example");
			intent.setData(data);
			// The leading blank lines leave room for the user's text above a footer with locale,
			// OS release and device model. Version is the literal 1.
			String body = "\n\n\n\n\n\n-----------------------\n" + context.getString(R.string.feedbackTip) + "\n com.example.mediation.relaxmusic" +
					"\ncountry:" + Locale.getDefault().getCountry() +
					"\nlanguage:" + Locale.getDefault().getLanguage() +
					"\nOS:" + Build.VERSION.RELEASE +
					"\nVersion:" + 1 +
					"\nModel:" + Build.MODEL;
			intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback));
			intent.putExtra(Intent.EXTRA_TEXT, body);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Open PlayStore, or the browser when it is unavailable
	 */
	public static void openPlayStore(Context context, String url) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		// Input not starting with http gets the GOOGLE_PLAY_URL prefix, so it always takes the
		// Play Store path. A null url throws.
		url = fixUrl(url);
		// Play links open in the Play Store app when it is installed and enabled. All other cases
		// open in a browser.
		if (isPlayStoreUrl(url)) {
			if (hasPlayStore(context)) {
				launchPlayStore(context, url, viewIntent);
			} else {
				launchBrowser(context, url, viewIntent);
			}
		} else {
			launchBrowser(context, url, viewIntent);
		}
	}


	public static String fixUrl(String url) {
		// For example, "com.a.b" becomes GOOGLE_PLAY_URL + "com.a.b". A URL that already starts
		// with http is returned unchanged.
		if (!url.startsWith("http")) {
			url = Constant.GOOGLE_PLAY_URL + url;
		}
		return url;
	}

	public static boolean isPlayStoreUrl(String url) {
		return url.startsWith(Constant.GOOGLE_PLAY_URL);
	}

	// Play Store counts as present only in its default or enabled state
	public static boolean hasPlayStore(Context context) {
		try {
			// getApplicationEnabledSetting throws when the package is not installed, which the
			// catch turns into false.
			int enable = context.getPackageManager().getApplicationEnabledSetting("com.android.vending");
			return enable == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ||
					enable == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
		} catch (Exception e) {
			return false;
		}
	}

	public static void launchPlayStore(Context context, String url, Intent intent) {
		String packageName = url.replace(Constant.GOOGLE_PLAY_URL, "market://details?id=");
		intent.setPackage("com.android.vending");
		intent.setData(Uri.parse(packageName));
		launchApp(context, intent);
	}

	public static void launchApp(Context context, Intent intent) {
		try {
			// Only an Activity context starts anything. Other contexts return without launching,
			// and launch failures are printed and swallowed.
			if (context instanceof Activity) {
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void launchBrowser(Context context, String url, Intent intent) {
		intent.setData(Uri.parse(url));

		// When no activity resolves, the intent stays unpinned, and a failed start is caught in
		// launchApp.
		String defaultBrowserPackageName = getDefaultBrowserPackageName(context, intent);
		if (defaultBrowserPackageName != null) {
			intent.setPackage(defaultBrowserPackageName);
		}
		launchApp(context, intent);
	}

	public static String getDefaultBrowserPackageName(Context context, Intent intent) {
		// The first match in the order PackageManager returns is taken as the browser, and flags 0
		// apply no filtering.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		if (list.size() > 0) {
			return list.get(0).activityInfo.packageName;
		}
		return null;
	}
}
