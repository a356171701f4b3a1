// Stand-in for the AppLovin SDK's ad service: see AppLovinSdk.
package com.applovin.sdk;

public class AppLovinAdService {
    public static final int NO_FILL = 204;

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        // Answers at once here; AppLovin answers after loading.
        if (AppLovinSdk.hasAds) {
            listener.adReceived(new AppLovinAd());
        } else {
            listener.failedToReceiveAd(NO_FILL);
        }
    }
}
