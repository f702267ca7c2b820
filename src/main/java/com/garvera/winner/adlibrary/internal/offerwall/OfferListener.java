package com.garvera.winner.adlibrary.internal.offerwall;

/**
 * Events of one offer shown in FyberOfferActivity.
 */
public interface OfferListener {
    /**
     * The call-to-action ("get coins") button was tapped.
     */
    void onGetCoinsClick();

    /**
     * The offer detail page was opened.
     */
    void onDetailClick();
}
