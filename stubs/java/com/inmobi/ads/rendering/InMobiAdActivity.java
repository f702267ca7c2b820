// Stand-in for InMobi's InMobiAdActivity: the full-screen ad activity that CloseClickListener closes.
package com.inmobi.ads.rendering;

import android.app.Activity;

public class InMobiAdActivity extends Activity {
    interface CloseHandler {
        void handleClose();
    }

    final CloseHandler closeHandler = this::finish;

    /** Called on a close click before the close handler runs; the stand-in has nothing to record. */
    static void handleCloseClick(InMobiAdActivity activity) {
    }
}
