// Stand-in for AppLovin's AppLovinSdkConfiguration: opaque.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
