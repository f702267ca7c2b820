/*
 * Base for offerwall providers: subclasses implement load and show, and share a weakly held
 * activity plus an optional listener that is notified just before an offerwall opens.
 */
package com.garvera.winner.ad.offerwall;

import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.StatusBean;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

public abstract class OfferwallLoader {

    /**
     * Held weakly so the factory's cached loaders do not keep an old activity alive; callers must
     * null-check get().
     */
    protected WeakReference<BaseActivity> activityRef;
    protected ShowReportListener reportListener;

    public abstract void load();
    public abstract void show();


    public static boolean shouldShowOfferwall() {
        StatusBean data = HomeDataManager.getInstance().getStatus();
        if (data != null) {
            boolean offerwallEnabled = ConfigManager.getInstance().getAppConfig().lottery.enable;
            int special = ConfigManager.getInstance().getAppConfig().lottery.special_offer;

            // Coins must be strictly greater than special_offer: with special_offer at 100, 100
            // coins gives false and 101 gives true.
            if (offerwallEnabled && data.getCoin() > special) {
                return true;

            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    public void setReportListener(ShowReportListener listener) {
        this.reportListener = listener;
    }

    public void bindActivity(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
