// Stand-in for the StartApp SDK (an ad service, not rebuilt): an ad asked for is logged, not shown.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    public static void showAd(Context context) {
        Log.i("StartAppAd", "ad asked for");
    }
}
