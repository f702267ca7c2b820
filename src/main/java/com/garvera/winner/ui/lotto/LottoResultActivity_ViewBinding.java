/*
 * Binds the result activity's views to its fields and clears them again. The constructor looks up
 * each view by id in the source view and casts it to the field's type, failing with an exception
 * that names the field if a required view is absent. unbind sets every field back to null and can
 * run only once per instance.
 */
package com.garvera.winner.ui.lotto;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.widget.TitleBar;

public class LottoResultActivity_ViewBinding implements Unbinder {

    private LottoResultActivity target;

    /**
     * Each BindView field of LottoResultActivity has a matching lookup here; adding a bound field
     * without a lookup leaves it null.
     */
    public LottoResultActivity_ViewBinding(LottoResultActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        // The ad container's id comes from a different R class than the other views.
        target.mAdContainer = Utils.findRequiredViewAsType(source, com.cmcm.cmgame.R.id.ad_container, "field 'mAdContainer'", LinearLayout.class);
        target.mResultBallView = Utils.findRequiredViewAsType(source, R.id.lotto_result_ball_view, "field 'mResultBallView'", LottoBallView.class);
        target.mOwnBallView = Utils.findRequiredViewAsType(source, R.id.lotto_own_ball_view, "field 'mOwnBallView'", LottoBallView.class);
        target.mLottoCountDownTextView = Utils.findRequiredViewAsType(source, R.id.lotto_count_down_time, "field 'mLottoCountDownTextView'", TextView.class);
        target.mWattingLayout = Utils.findRequiredViewAsType(source, R.id.rl_watting, "field 'mWattingLayout'", RelativeLayout.class);
        target.mWinLayout = Utils.findRequiredViewAsType(source, R.id.rl_win, "field 'mWinLayout'", FrameLayout.class);
        target.mWinFlagView = Utils.findRequiredViewAsType(source, R.id.iv_result_cash, "field 'mWinFlagView'", ImageView.class);
        target.mWinTextView = Utils.findRequiredViewAsType(source, R.id.tv_result_cash, "field 'mWinTextView'", TextView.class);
        target.mWattingResultInTextView = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mWattingResultInTextView'", TextView.class);
        target.mWinNumberTextView = Utils.findRequiredViewAsType(source, R.id.win_number_text_view, "field 'mWinNumberTextView'", TextView.class);
        target.mTryAgainLayout = Utils.findRequiredViewAsType(source, R.id.rl_try_again, "field 'mTryAgainLayout'", RelativeLayout.class);
        target.mOkButton = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mOkButton'", TextView.class);
        // winLayout is declared as a plain View, so it is looked up without a cast.
        target.winLayout = Utils.findRequiredView(source, R.id.winLayout, "field 'winLayout'");
        target.mRepickBtn = Utils.findRequiredViewAsType(source, R.id.btn_repick, "field 'mRepickBtn'", CardView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LottoResultActivity target = this.target;
        // The target is nulled first, so a second call to unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity holds no references to the bound views.
        target.titleBar = null;
        target.mAdContainer = null;
        target.mResultBallView = null;
        target.mOwnBallView = null;
        target.mLottoCountDownTextView = null;
        target.mWattingLayout = null;
        target.mWinLayout = null;
        target.mWinFlagView = null;
        target.mWinTextView = null;
        target.mWattingResultInTextView = null;
        target.mWinNumberTextView = null;
        target.mTryAgainLayout = null;
        target.mOkButton = null;
        target.winLayout = null;
        target.mRepickBtn = null;
    }
}
