// Stand-in for Google Mobile Ads (no registry here serves it): a banner, empty unless filled,
// then showing "Test ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        if (!MobileAds.isFill()) {
            return;
        }
        MobileAds.post(() -> {
            TextView text = new TextView(getContext());
            text.setText("Test ad");
            removeAllViews();
            addView(text);
        });
    }
}
