/*
 * Inflates layout_scratch_rewards_result directly into this RelativeLayout and keeps references to
 * the coin text and the two button views, without setting any text or listener on them.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvera.winner.R;

public class ScratchRewardsView extends RelativeLayout {

    private TextView rewardsCoinsView;
    private TextView continueButton;
    private TextView inviteButton;

    /**
     * This is the only public constructor; it passes 0 as defStyleAttr, so no default style
     * attribute applies.
     */
    public ScratchRewardsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchRewardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_scratch_rewards_result, this, true);
        rewardsCoinsView = findViewById(R.id.rewards_coins);
        continueButton = findViewById(R.id.continue_btn);
        inviteButton = findViewById(R.id.invite_btn);

    }


}
