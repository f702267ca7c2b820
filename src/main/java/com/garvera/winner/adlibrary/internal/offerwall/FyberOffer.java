package com.garvera.winner.adlibrary.internal.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvera.winner.adlibrary.internal.AdCache;
import com.garvera.winner.adlibrary.internal.activity.FyberOfferActivity;
import com.garvera.winner.common.bean.OfferBean;

/**
 * One offer of the Fyber offer feed. show() opens it in FyberOfferActivity, which finds it again
 * in AdCache under the given id.
 */
public class FyberOffer {
    /**
     * Fyber offer type of offers that cost nothing.
     */
    public static final int OFFER_TYPE_FREE = 112;

    private final OfferBean.Offer offer;
    private OfferListener offerListener;

    public FyberOffer(OfferBean.Offer offer) {
        this.offer = offer;
    }

    public OfferBean.Offer getOffer() {
        return offer;
    }

    public void setOfferListener(OfferListener listener) {
        offerListener = listener;
    }

    /**
     * "offer" shows a 5 s countdown before the page can be closed; "offerCustom" can be closed at
     * once.
     */
    public void show(Context context, String adid) {
        AdCache.getInstance().put(adid, this);
        Intent intent = new Intent(context, FyberOfferActivity.class);
        intent.putExtra("adid", adid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public String getTitle() {
        return offer.title;
    }

    public String getCallAction() {
        return offer.required_actions;
    }

    public String getImage() {
        return offer.thumbnail != null ? offer.thumbnail.hires : null;
    }

    public int getReward() {
        return offer.payout;
    }

    /**
     * Steps separated by CRLF. Falls back to the required actions and then the teaser, and never
     * returns null.
     */
    public String getDesc() {
        if (offer.detailed_actions_text != null && !offer.detailed_actions_text.isEmpty()) {
            return offer.detailed_actions_text;
        }
        if (offer.required_actions != null && !offer.required_actions.isEmpty()) {
            return offer.required_actions;
        }
        return offer.teaser != null ? offer.teaser : "";
    }

    /**
     * Expected time to payout in seconds, 0 when unknown.
     */
    public int getAmountTime() {
        return offer.time_to_payout != null ? offer.time_to_payout.amount : 0;
    }

    public boolean isFree() {
        if (offer.offer_types != null) {
            for (OfferBean.OfferType type : offer.offer_types) {
                if (type != null && type.offer_type_id == OFFER_TYPE_FREE) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getLink() {
        return offer.link;
    }

    /**
     * The detail page is on screen.
     */
    public void onImpression() {
        if (offerListener != null) {
            offerListener.onDetailClick();
        }
    }

    public void onClicked() {
        if (offerListener != null) {
            offerListener.onGetCoinsClick();
        }
    }

    /**
     * The detail page was closed; the listener is dropped with it.
     */
    public void onClosed() {
        offerListener = null;
    }

    @Override
    public String toString() {
        return "FyberOffer{id=" + offer.offer_id + ", title=" + offer.title + ", payout=" + offer.payout
                + ", time=" + getAmountTime() + ", link=" + offer.link + "}";
    }
}
