/*
 * Builds one task card whose layout and appearance depend on an integer cardType fixed at
 * construction. Type 3 inflates the invite reward layout and any other value inflates the generic
 * task card; setCardType then chooses the background, button style, image and text. For types 1, 2
 * and 4 the button text comes from getWinText, which chooses an amount from the country code in
 * HomeDataManager. Afterwards, setButtonStatus can change the button background, but only for type
 * 3.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.datetime.ViewEffects;

public class TaskBigCardView extends RelativeLayout {

    private LuckyTextView entryButton;
    private TextView descTextView;
    private RelativeLayout containerLayout;
    private ImageView textImage;
    /**
     * Set once in the constructor. It must be assigned before initViews runs because it chooses
     * which layout is inflated.
     */
    private int cardType;


    public TaskBigCardView(Context context, int cardType) {
        super(context);
        this.cardType = cardType;
        initViews(context);
    }

    private void initViews(Context context) {
        if (cardType == 3) {
            LayoutInflater.from(context).inflate(R.layout.layout_invite_get_one_reward, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_task_card_view, this, true);
        }

        // The views are looked up only after inflation, because findViewById searches the children
        // that inflate just added.
        entryButton = findViewById(R.id.entry_button);
        containerLayout = findViewById(R.id.contanier_layout);
        textImage = findViewById(R.id.text_image);
        descTextView = findViewById(R.id.desc_text_view);
        setCardType(cardType);
        ViewEffects.enablePressEffect(this);
    }


    /**
     * Values other than 1 to 4 leave the inflated layout's own defaults. Type 2 is the only case
     * that changes descTextView, and type 3 passes a fixed " $1" into get_reward instead of a
     * country-based amount.
     */
    private void setCardType(int cardType) {
        switch (cardType) {
            case 4:
                containerLayout.setBackgroundResource(R.mipmap.task_fyber_offer_wall);
                entryButton.setBackgroundResource(R.drawable.shape_blue_button_bg);
                textImage.setImageResource(R.mipmap.ic_fyber_offer_cash);
                entryButton.setText(getWinText());
                break;
            case 3:
                containerLayout.setBackgroundResource(R.mipmap.task_one_dollor);
                entryButton.setBackgroundResource(R.drawable.shape_yellow_get_bg);
                textImage.setImageResource(R.mipmap.ic_invite_first_friend);
                entryButton.setText(AppGlobals.getApplication().getString(R.string.get_reward, " $1"));
                break;
            case 1:
                containerLayout.setBackgroundResource(R.mipmap.task_tapjoy_offer_wall);
                entryButton.setBackgroundResource(R.drawable.shape_green_button_bg);
                textImage.setImageResource(R.mipmap.ic_tabjoy_offer_cash);
                entryButton.setText(getWinText());
                break;
            case 2:
                containerLayout.setBackgroundResource(R.mipmap.task_tapjoy_offer_wall);
                entryButton.setBackgroundResource(R.drawable.shape_green_button_bg);
                entryButton.setText(getWinText());
                textImage.setImageResource(R.mipmap.ic_special_offers);
                descTextView.setText(R.string.fyber_desc);
                break;
        }
    }

    /**
     * Has an effect only for type 3: status 0 gives the white border background, and any other
     * value restores the yellow one that setCardType set at the start.
     */
    public void setButtonStatus(int status) {
        if (cardType == 3) {
            if (status == 0) {
                entryButton.setBackgroundResource(R.drawable.shape_white_border_button_bg);
            } else {
                entryButton.setBackgroundResource(R.drawable.shape_yellow_get_bg);
            }
        }
    }

    /**
     * For example, country code "PH" gives win_cash filled with "₱50000" and "BR" gives "R$5000".
     * "US", "CA" and any unlisted code all give "$1000". A null code makes the String switch throw
     * NullPointerException.
     */
    private String getWinText() {
        switch (HomeDataManager.getInstance().getCountryCode()) {
            case "US":
            case "CA":
                return AppGlobals.getApplication().getString(R.string.win_cash, "$1000");
            case "ID":
                return AppGlobals.getApplication().getString(R.string.win_cash, "15M IDR");
            case "PH":
                return AppGlobals.getApplication().getString(R.string.win_cash, "\u20b150000");
            case "BR":
                return AppGlobals.getApplication().getString(R.string.win_cash, "R$5000");
            default:
                return AppGlobals.getApplication().getString(R.string.win_cash, "$1000");
        }

    }
}
