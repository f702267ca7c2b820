/*
 * Reward ad listener used by loadAd; it passes its name, reload flag and ad placement straight to
 * AdTrackingListener and adds no behavior.
 */
package com.garvera.winner.hybrid

import com.garvera.winner.adlibrary.AdTrackingListener

internal class RewardAdRequest(
    private val placement: String,
    placementName: String,
    reloadOnClose: Boolean,
    adPlacement: String?
) : AdTrackingListener(placementName, reloadOnClose, adPlacement)
