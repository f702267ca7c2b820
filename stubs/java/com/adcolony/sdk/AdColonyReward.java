// Stand-in for AdColony's AdColonyReward: opaque.
package com.adcolony.sdk;

public class AdColonyReward {
    AdColonyReward() {
    }
}
