// Stand-in for AppLovin MAX's MaxAdFormat: the formats the app names.
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat MREC = new MaxAdFormat();

    private MaxAdFormat() {
    }
}
