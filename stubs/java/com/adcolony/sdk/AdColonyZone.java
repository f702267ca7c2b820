// Stand-in for AdColony's AdColonyZone: a zone of the default type.
package com.adcolony.sdk;

public class AdColonyZone {
    AdColonyZone() {
    }

    public int getZoneType() {
        return 0;
    }
}
