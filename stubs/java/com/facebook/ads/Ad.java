// Stand-in for Audience Network's Ad: the members the app calls on any ad.
package com.facebook.ads;

public interface Ad {
    void destroy();

    boolean isAdInvalidated();

    String getPlacementId();
}
