// Stand-in for an AppLovin ad: a placeholder with nothing to show. See AppLovinSdk.
package com.applovin.sdk;

public class AppLovinAd {
}
