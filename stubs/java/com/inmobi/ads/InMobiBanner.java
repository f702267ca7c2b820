// Stand-in for InMobi's InMobiBanner (obfuscated names as the app calls them): a plain placeholder banner view; a() loads it and reports loaded on the main thread.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.a.a_2;

public class InMobiBanner extends FrameLayout {
    private a_2 listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    public void setListener(a_2 listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.a(this);
        });
    }
}
