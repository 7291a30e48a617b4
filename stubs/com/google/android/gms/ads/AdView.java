// Stand-in for Google Mobile Ads (an ad service, not rebuilt): a banner view that loads nothing
// and logs the request it is given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String TAG = "AdView";

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.d(TAG, "Ad requested");
    }

    public void destroy() {
        Log.d(TAG, "Destroyed");
    }
}
