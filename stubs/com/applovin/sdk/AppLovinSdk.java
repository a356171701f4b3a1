// Stand-in for the AppLovin SDK (an ad service, not rebuilt): it serves placeholder ads, or none
// while hasAds is false.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static boolean hasAds = true;

    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk();
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService();
    }
}
