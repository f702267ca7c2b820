// Stand-in for InMobi's banner event listener (obfuscated names as the app calls them): a(banner) loaded, a(banner, status) load failed, a(banner, params) clicked, b(banner) displayed, c(banner) dismissed.
package com.inmobi.ads.a;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public abstract class a_2 {
    public void a(InMobiBanner banner) {
    }

    public void a(InMobiBanner banner, InMobiAdRequestStatus status) {
    }

    public void a(InMobiBanner banner, Map<Object, Object> params) {
    }

    public void b(InMobiBanner banner) {
    }

    public void c(InMobiBanner banner) {
    }
}
