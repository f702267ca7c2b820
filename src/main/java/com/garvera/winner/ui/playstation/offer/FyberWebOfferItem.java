/*
 * Offer entry that adds no fields and only returns the "FB_web_Offer" type tag.
 */
package com.garvera.winner.ui.playstation.offer;

public class FyberWebOfferItem extends OfferBase {


    @Override
    public String getOfferType() {
        return "FB_web_Offer";
    }
}
