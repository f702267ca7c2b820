/*
 * Shows an IronSource offerwall, deferring the show until the SDK reports availability. The
 * constructors register IronSourceListener and initialise the SDK for the offerwall unit only when
 * a token with a non-empty user id exists. show() opens the offerwall at once when
 * IronSource.isOfferwallAvailable() is true. Otherwise it sets pendingShow and shows progress;
 * then either onOfferwallAvailable(true) posts showOfferwallNow or the ten-second cancelPending
 * clears the wait, whichever runs first.
 */
package com.garvera.winner.ad.offerwall;

import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.garvera.winner.R;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.ui.base.BaseActivity;

class IronSourceOfferwallLoader extends OfferwallLoader {

    // true while waiting for the offerwall to become available after a show request
    private boolean pendingShow = false;

    private String placement;

    IronSourceOfferwallLoader(BaseActivity activity) {
        bindActivity(activity);

        if (AppPreferences.getInstance().getToken() != null) {
            String uid = AppPreferences.getInstance().getToken().getUser_id();

            // Without a stored user id no listener is registered, so a pending show can only end
            // through the timeout.
            if (!TextUtils.isEmpty(uid)) {
                IronSource.setUserId(uid);
                IronSource.setOfferwallListener(new IronSourceListener());
                IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.OFFERWALL);
            }
        }
    }

     IronSourceOfferwallLoader(BaseActivity activity,String placement) {
        this.placement = placement;
        bindActivity(activity);

        if (AppPreferences.getInstance().getToken() != null) {
            String uid = AppPreferences.getInstance().getToken().getUser_id();

            if (!TextUtils.isEmpty(uid)) {
                IronSource.setUserId(uid);
                IronSource.setOfferwallListener(new IronSourceListener());
                IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.OFFERWALL);
            }
        }
    }

    @Override
    public void load() {
        // Requests nothing: availability comes from the listener registered at construction, so
        // show() depends on that callback.
        LogUtils.debug("load ironsource offerwallicon");
    }

    @Override
    public void show() {
        LogUtils.debug("show ironsource offerwallicon");
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        if (IronSource.isOfferwallAvailable()) {
            if (reportListener != null) {
                reportListener.onShowReport();
            }
            LogUtils.debug("show ironsource offerwallicon immediately");
            IronSource.showOfferwall();

        } else {
            LogUtils.debug("load ironsource offerwallicon and wait to show");
            activityRef.get().showProgress(R.string.loading_offerwall);
            pendingShow = true;
            load();

            // The timeout clears pendingShow, so an availability callback that arrives later no
            // longer opens the offerwall.
            activityRef.get().post(() -> cancelPending(), 10_000);
        }
    }

    private void cancelPending() {
        // Also runs after a successful deferred show; pendingShow is already false by then.
        activityRef.get().dismissProgress();
        pendingShow = false;
    }

    private class IronSourceListener implements OfferwallListener {
        @Override
        public void onOfferwallAvailable(boolean isAvailable) {
            LogUtils.debug("Iron Offerwall available:" + isAvailable);
            if (activityRef.get() == null || activityRef.get().isFinishing())
                return;

            // Reports of unavailability, and reports with no pending show, are ignored.
            if (isAvailable && pendingShow) {
                activityRef.get().post(() -> showOfferwallNow());
            }
        }

        private void showOfferwallNow() {
            // Checked again because the timeout or an earlier posted show may have cleared the
            // flag between posting and running; this keeps one request from opening the offerwall
            // twice.
            if (!pendingShow) {
                return;
            }
            // Cleared before showing, so a repeated availability callback cannot trigger a second
            // show.
            pendingShow = false;
            activityRef.get().dismissProgress();
            if (reportListener != null) {
                reportListener.onShowReport();
            }
            IronSource.showOfferwall();
        }

        @Override
        public void onOfferwallShowFailed(IronSourceError ironSourceError) {
            LogUtils.error("Iron Offerwall:" + ironSourceError.getErrorMessage());
        }

        @Override
        public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
        }

        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
            return false;
        }

        @Override
        public void onOfferwallOpened() {
        }

        @Override
        public void onOfferwallClosed() {
        }
    }
}
