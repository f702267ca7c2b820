/*
 * Offer entry that wraps one offer object behind a getter and setter, and reports the fixed type
 * tag "FB_Offer" instead of the base field.
 */
package com.garvera.winner.ui.playstation.offer;

import com.garvera.winner.adlibrary.internal.offerwall.FyberOffer;

public class FyberOfferItem extends OfferBase{
    private FyberOffer fyberOffer;

    public FyberOffer getFyberOffer() {
        return fyberOffer;
    }

    public void setFyberOffer(FyberOffer fyberOffer) {
        this.fyberOffer = fyberOffer;
    }

    @Override
    public String getOfferType() {
        return "FB_Offer";
    }
}
