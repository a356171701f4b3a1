// Stand-in for the AppLovin SDK's interstitial: showing an ad tells the display listener it was
// displayed, then hidden; with no ad the load listener hears that none was to be had. show() loads
// an ad of its own first.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdLoadListener loadListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void show() {
        showAndRender(AppLovinSdk.hasAds ? new AppLovinAd() : null);
    }

    public void showAndRender(AppLovinAd ad) {
        if (ad == null) {
            loadListener.failedToReceiveAd(AppLovinAdService.NO_FILL);
        } else {
            displayListener.adDisplayed(ad);
            // Hidden at once here; AppLovin waits for the ad's close.
            displayListener.adHidden(ad);
        }
    }
}
