/*
 * Callback a loader invokes right before it opens the offerwall.
 */
package com.garvera.winner.ad.offerwall;

public interface ShowReportListener {
    void onShowReport();
}
