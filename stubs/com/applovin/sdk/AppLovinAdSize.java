// Stand-in for the AppLovin SDK's ad sizes: see AppLovinSdk.
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
}
