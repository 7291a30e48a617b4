// Stand-in for Splunk Mint (a crash-report service, not rebuilt): starting a session only logs.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {
    public static void initAndStartSession(Context context, String apiKey) {
        Log.d("Mint", "Session started for " + context.getPackageName());
    }
}
