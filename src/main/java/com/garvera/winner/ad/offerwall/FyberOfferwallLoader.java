/*
 * Opens a Fyber offerwall, caching the Intent returned by the latest successful offer request.
 * show() starts that Intent at once when one is cached. Otherwise it shows progress, sets
 * waitingForOffers and calls load(); the success callback then opens the offerwall itself, while a
 * ten-second timer clears the wait. Both constructors bind the activity, and they pass the stored
 * user id into the Fyber call chain only when a token with a non-empty user id exists.
 */
package com.garvera.winner.ad.offerwall;

import android.content.Intent;
import android.text.TextUtils;

import com.fyber.Fyber;
import com.fyber.requesters.RequestError;
import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.ui.base.BaseActivity;

class FyberOfferwallLoader extends OfferwallLoader {

    /**
     * Set by a successful request and cleared only by a failed one, so an Intent that was already
     * shown is reused by later show() calls.
     */
    private Intent pendingIntent = null;
    private boolean waitingForOffers = false;

    FyberOfferwallLoader(BaseActivity activity) {
        bindActivity(activity);


        if (AppPreferences.getInstance().getToken() != null) {
            String uid = AppPreferences.getInstance().getToken().getUser_id();

            if (!TextUtils.isEmpty(uid)) {
                Fyber.a("YOUR_FYBER_APP_ID", activity).a(uid).a();
            }
        }
    }

    FyberOfferwallLoader(BaseActivity activity,String placement) {
        bindActivity(activity);

        if (AppPreferences.getInstance().getToken() != null) {
            String uid = AppPreferences.getInstance().getToken().getUser_id();

            if (!TextUtils.isEmpty(uid)) {
                Fyber.a("YOUR_FYBER_APP_ID", activity).a(uid).a();
            }
        }
    }


    @Override
    public void load() {
        LogUtils.debug("load fyber offerwallicon");
        // activityRef is weak, so the activity may be gone; nothing is requested then.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        com.fyber.requesters.b_2.a(new com.fyber.requesters.c_2() {
            @Override
            public void a(Intent intent) {
                if (activityRef.get() == null || activityRef.get().isFinishing())
                    return;

                pendingIntent = intent;

                // Only a request started from show() opens the offerwall here; a plain load() just
                // caches the Intent.
                if (waitingForOffers) {
                    activityRef.get().dismissProgress();
                    if (reportListener != null) {
                        reportListener.onShowReport();
                    }
                    activityRef.get().startActivity(intent);
                    waitingForOffers = false;
                }

                LogUtils.debug("Offers are available");
            }

            @Override
            public void a(RequestError requestError) {
                // Dropping the Intent makes the next show() request offers again; waitingForOffers
                // stays set until the timer clears it.
                pendingIntent = null;
                LogUtils.debug("Offers:Something went wrong with the request: " + requestError.getDescription());
            }
        }).a(activityRef.get());
    }

    @Override
    public void show() {
        LogUtils.debug("show fyber offerwallicon");
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        if (pendingIntent != null) {
            if (reportListener != null) {
                reportListener.onShowReport();
            }
            activityRef.get().startActivity(pendingIntent);
            AnalyticsTracker.logEvent("ga_bu_task_fyber_site_web_show");

        } else {
            activityRef.get().showProgress(R.string.loading_offerwall);
            waitingForOffers = true;
            load();

            // Runs even after a successful open, where it only dismisses progress and clears a
            // flag that is already false.
            activityRef.get().post(new Runnable() {
                @Override
                public void run() {
                    activityRef.get().dismissProgress();
                    waitingForOffers = false;
                }
            }, 10_000);
        }
    }
}
