// Stand-in for AppLovin MAX's MaxReward: opaque.
package com.applovin.mediation;

public class MaxReward {
}
