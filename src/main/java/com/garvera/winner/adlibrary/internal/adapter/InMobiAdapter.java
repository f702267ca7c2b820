/*
 * Loads an InMobi banner into a RelativeLayout container of fixed size and reports it through an
 * AdCallback. The placement id has to parse as a long; otherwise the load fails with AD_ID_ERROR
 * before any SDK object is created. The a_2 listener passed to setListener forwards SDK events to
 * the callback, and banner.a() is called only after that listener is set.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.a.a_2;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.internal.ads.NativeBannerAd;
import com.garvera.winner.adlibrary.util.AdUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class InMobiAdapter extends BaseAdapter {
    @Override
    public void loadBanner(Context context, final String placementId, AdSize size, AdCallback callback) {
        final RelativeLayout container = new RelativeLayout(context);
        // The size defaults to 320 by 50 dp. FLUID, or any height of 200 or more, switches to 300
        // by 250, so a 320 by 100 request still gets 320 by 50.
        int width = 320,height = 50;
        if (size.equals(AdSize.FLUID) || size.height >= 200) {
            width = 300;
            height = 250;
        }
        container.setLayoutParams(new RelativeLayout.LayoutParams(AdUtils.dpToPx(context, width),
                AdUtils.dpToPx(context, height)));
        long cid;

        try {
            // An id such as "12345" parses to a number, while "abc" or an empty id makes the
            // callback fail and the method return.
            cid = Long.parseLong(placementId);
        } catch (NumberFormatException ex) {
            callback.onFailed(AdFailure.AD_ID_ERROR);
            return;
        }

        final InMobiBanner banner =  new InMobiBanner(context, cid);

        // The banner is sized the same as its container, aligned to the bottom and centered
        // horizontally.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                AdUtils.dpToPx(context, width),
                AdUtils.dpToPx(context, height));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(banner, params);

        banner.setListener(new a_2() {
                // load succeeded
                @Override
                public void a(InMobiBanner inMobiBanner) {
                    // The container, not the banner, is the view handed to the caller.
                    NativeBannerAd nativeAd = new NativeBannerAd(container, inMobiBanner, "inmobi", placementId);
                    callback.onLoaded(nativeAd);
                }

                // load failed
                @Override
                public void a(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    // The failure code is the ordinal of the value returned by a(). The crash
                    // report is posted whatever the locale.
                    callback.onFailed(new AdFailure(inMobiAdRequestStatus.a().ordinal(), inMobiAdRequestStatus.b()));
                    CrashReport.putUserData(context, "adid", placementId);
                    CrashReport.postCatchedException(new Throwable("inmobi:" + inMobiAdRequestStatus.b()));
                }

                // clicked
                @Override
                public void a(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                    callback.onClicked();
                }

                // displayed
                @Override
                public void b(InMobiBanner inMobiBanner) {
                    callback.onDisplayed("inmobi");
                }

                // dismissed
                @Override
                public void c(InMobiBanner inMobiBanner) {
                    callback.onClosed();
                }

            });
            banner.a();
    }
}
