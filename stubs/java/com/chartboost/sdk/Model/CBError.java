// Stand-in for Chartboost's CBError: only its impression-error enum is used.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        INTERNAL, NO_AD_FOUND
    }
}
