/*
 * Shows a modal offer-wall promotion whose text comes from the app config, or from a bundled
 * string when the config has none. The show area and the get button both log a click, call the
 * optional listener's goOfferWeb and dismiss. The close icon only logs and dismisses. Callers set
 * the listener and then call display, which logs a page view before showing.
 */
package com.garvera.winner.ui.playstation;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.common.datetime.ViewEffects;

public class OfferWallDialog extends Dialog {
    private View closeImageView;
    private View getButton;
    private View showView;
    private TextView popDescTextView;
    private OfferWallListener listener;


    /**
     * Uses the WelfareDialog style as the theme.
     */
    public OfferWallDialog(Context context) {
        this(context, R.style.WelfareDialog);
    }

    public OfferWallDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Views and click handlers are wired during construction, so the dialog is ready before
        // display is called.
        initViews();
    }

    private void initViews() {

        setContentView(R.layout.layout_offer_wall_view);
        closeImageView = findViewById(R.id.close_image_view);
        getButton = findViewById(R.id.get_button);
        showView = findViewById(R.id.show_view);
        popDescTextView = findViewById(R.id.pop_desc_text_view);
        // Touches outside the dialog do not dismiss it, so the user has to pick one of the three
        // views.
        setCanceledOnTouchOutside(false);
        ViewEffects.enablePressEffect(closeImageView);
        ViewEffects.enablePressEffect(getButton);
        String text = ConfigManager.getInstance().getAppConfig().offer_wall_pop.getOffer_desc();
        // Only null falls back to the string resource; an empty config value is shown as it is.
        if (text == null) {
            text = getContext().getString(R.string.offer_pop_text);
        }
        popDescTextView.setText(text);
        showView.setOnClickListener(this::onShowClick);
        closeImageView.setOnClickListener(this::onCloseClick);
        getButton.setOnClickListener(this::onGetClick);
    }

    private void onShowClick(View view) {
        AnalyticsTracker.trackEvent("ga_bu_click_offerwallsale");

        if (listener != null) {
            listener.goOfferWeb();
        }

        // Dismissed whether or not a listener is set.
        dismiss();
    }

    private void onCloseClick(View view) {
        AnalyticsTracker.trackEvent("ga_bu_click_close_offerwallsale");
        dismiss();
    }

    private void onGetClick(View view) {
        // Logs the same event as the show area, so both entries count as one kind of click.
        AnalyticsTracker.trackEvent("ga_bu_click_offerwallsale");
        if (listener != null) {
            listener.goOfferWeb();
        }
        dismiss();
    }

    public void display() {
        AnalyticsTracker.trackEvent("ga_pv_show_offerwallsale");
        show();
    }

    /**
     * May be null; the click handlers then only log and dismiss.
     */
    public void setListener(OfferWallListener listener) {
        this.listener = listener;
    }

    interface OfferWallListener {
        void goOfferWeb();
    }
}
