/*
 * Shows a small task row from layout_task_item_view, which is filled in one of two ways.
 * setAppList shows a promoted app with a remote icon and opens its link on click. setCardType
 * shows either the invite-friends task or the watch-video task. The invite case reads the
 * two_dollars status from HomeDataManager both when drawing and when clicked, and chooses between
 * the master offer page and the invite page. countDownView and getViewLayout are public so callers
 * can change them directly.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvera.winner.R;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.hybrid.BrowserActivity;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.ReferViewHelper;
import com.garvera.winner.common.datetime.ViewEffects;

public class TaskSmallCardView extends RelativeLayout {

    private ImageView logoImage;
    private TextView nameTextView;
    private TextView descTextView;
    private View cardView;
    private ImageView coinImageView;
    /**
     * Public so outside code can drive the countdown; it is found in the constructor like the
     * private views.
     */
    public TextView countDownView;
    private TextView rewardTextView;
    public LinearLayout getViewLayout;

    /**
     * The icon URL loads through Glide, and the same default icon is used while loading and on
     * error. Any Throwable from setting up that load is printed only, so the texts, the fixed
     * "+20000" reward and the click listener are still applied.
     */
    public void setAppList(AppConfig.AppList appList) {
        this.appList = appList;
        try {
            Glide.with(logoImage).load(appList.getTaskicon()).placeholder(R.mipmap.defaulticon).error(R.mipmap.defaulticon).into(logoImage);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        nameTextView.setText(R.string.free_get_app);
        descTextView.setText(R.string.free_get_app_desc);
        rewardTextView.setText("+20000");
        coinImageView.setVisibility(VISIBLE);

        // A view holds one OnClickListener, so this replaces any listener set earlier, including
        // the invite one from setCardType type 1.
        setOnClickListener(v -> openAppPage(appList, v));
    }

    private AppConfig.AppList appList;

    public TaskSmallCardView(Context context) {
        this(context, null);
    }

    public TaskSmallCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance inflates the layout and gets the press
     * effect exactly once.
     */
    public TaskSmallCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_task_item_view, this, true);
        logoImage = findViewById(R.id.task_logo);
        nameTextView = findViewById(R.id.task_name);
        descTextView = findViewById(R.id.task_desc);
        countDownView = findViewById(R.id.get5000_CountDownView);
        cardView = findViewById(R.id.card_view);
        rewardTextView = findViewById(R.id.reward_text_view);
        coinImageView = findViewById(R.id.coin_image_view);
        getViewLayout = findViewById(R.id.get_view);

        ViewEffects.enablePressEffect(this);
    }

    /**
     * Opens the app's URL from appList and tags the source as "taskpagebanner".
     */
    private void openAppPage(AppConfig.AppList appList, View view) {
        ReferViewHelper.openReferLink(logoImage.getContext(), appList.getUrl(),"taskpagebanner");
    }

    /**
     * Type 1 shows the invite task and type 2 shows the watch-video task; any other value changes
     * nothing. Type 2 sets no click listener, so whatever listener was set before stays active.
     */
    public void setCardType(int type) {
        switch (type) {
            case 1:
                logoImage.setImageResource(R.mipmap.ic_tasks_invite);
                nameTextView.setText(R.string.task_invite_friends_name);
                // A nonzero two_dollars switches both texts to the master offer wording. Zero
                // shows the normal invite text with the local-currency amount from getRewardText.
                if (HomeDataManager.getInstance().getStatus().getTwo_dollars() != 0) {
                    descTextView.setText(R.string.task_invite_friends_master_desc);
                    rewardTextView.setText(R.string.task_invite_friends_master_win);
                } else {
                    descTextView.setText(R.string.task_invite_friends_desc);
                    rewardTextView.setText(getRewardText());
                }

                coinImageView.setVisibility(GONE);

                setOnClickListener(v -> openInviteBrowser(v));
                break;
            case 2:
                logoImage.setImageResource(R.mipmap.ic_task_watch_video);
                nameTextView.setText(R.string.task_watch_video_name);
                descTextView.setText(R.string.task_watch_video_desc);
                rewardTextView.setText("+5000");
                coinImageView.setVisibility(VISIBLE);
                break;
        }
    }

    private void openInviteBrowser(View view) {
        // The flag is read again at click time, so the page that opens follows the current status
        // even if it changed after the card text was set.
        if (HomeDataManager.getInstance().getStatus().getTwo_dollars() != 0) {
            BrowserActivity.start(getContext(), ConfigConstants.H5Urls.masterOfferUrl());
        } else {
            // The analytics event is logged only on the plain invite branch; master offer clicks
            // are not tracked here.
            AnalyticsTracker.logEvent("ga_bu_tasks_invitefriends_click");
            BrowserActivity.start(getContext(), ConfigConstants.H5Urls.inviteUrl());
        }
    }

    /**
     * Formats country_rate.total_cash from the current status with
     * CurrencyFormatter.formatLocalCurrency, using 0 as its second argument, and inserts the
     * result into the get_reward string.
     */
    private String getRewardText() {
        return AppGlobals.getApplication().getString(R.string.get_reward
                , CurrencyFormatter.formatLocalCurrency(HomeDataManager.getInstance().getStatus().country_rate.total_cash, 0));
    }
}
