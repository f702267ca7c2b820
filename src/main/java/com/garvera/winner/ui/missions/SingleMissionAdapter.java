/*
 * Shows mission tasks in a RecyclerView with two row layouts: follow-style tasks (mission_type 4)
 * and progress tasks. setTaskBeans sorts and filters the caller's list in place before refreshing,
 * so positions always refer to the filtered list. Both holders rebind every visual property they
 * change, because rows are recycled between tasks of different status. Clicks are published as
 * Range objects on the default EventBus; reward clicks are also passed directly to the
 * LuckyMissionActivity or TaskRewardCoinFragment when those are set.
 */
package com.garvera.winner.ui.missions;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garvera.winner.R;
import com.garvera.winner.model.Range;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AppTaskBean;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.ui.playstation.TaskRewardCoinFragment;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.utils.DensityUtils;
import com.garvera.winner.common.datetime.ViewEffects;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SingleMissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int ITEM_MISSION = 2;
    private static final int ITEM_FOLLOW = 1;
    /**
     * Task status values compared with getStatus(); the click handler tests the literals 0 and 1
     * for the first two.
     */
    public static final int INIT_STATUS = 0;
    public static final int REWARD_STATUS = 1;
    public static final int ADDED_REWARD = 2;

    /**
     * Holds the caller's list itself, so the sort and the removals in filterMissions change that
     * list too.
     */
    private List<AppTaskBean.SingleTaskBean> taskBeans;
    private Context mContext;
    /**
     * Set only by the fragment constructor; when it is null, the follow buttons open pages through
     * mContext instead.
     */
    private TaskRewardCoinFragment fragment;
    /**
     * Optional, set through setActivity; it receives reward clicks in addition to the EventBus
     * post.
     */
    private LuckyMissionActivity activity;

    public SingleMissionAdapter(Context context) {
        this.mContext = context;
    }

    public SingleMissionAdapter(TaskRewardCoinFragment fragment) {
        this.fragment = fragment;
        this.mContext =fragment.getContext();
    }

    public void setActivity(LuckyMissionActivity activity) {
        this.activity = activity;
    }

    /**
     * Null only clears the field: nothing is sorted, filtered or notified, and getItemCount then
     * returns 0.
     */
    public void setTaskBeans(List<AppTaskBean.SingleTaskBean> taskBeans) {
        this.taskBeans = taskBeans;
        if (taskBeans != null) {
            // Uses the beans' natural ordering, and the sort runs before filtering, so the kept
            // rows stay in sorted order.
            Collections.sort(taskBeans);
            filterMissions();
            notifyDataSetChanged();
        }
    }

    /**
     * 过滤不显示的任务
     * 未启用的任务不显示
     * 已完成的push任务不显示
     * 没有watchad任务
     */
    private void filterMissions() {
        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<AppTaskBean.SingleTaskBean> it = taskBeans.iterator();
        while(it.hasNext()){
            AppTaskBean.SingleTaskBean taskBean = it.next();
            // Each bean goes through the tests in order and is dropped by the first one that
            // matches. Disabled tasks go first, then push tasks whose status is 2 or for which
            // EventTracker reports push already enabled, then every watchad task. Platform names
            // here must match exactly in lower case.
            if(!taskBean.isEnable())
                it.remove();
            else if("push".equals(taskBean.getFollow_platform_name())&&
                    (taskBean.getStatus()==2||EventTracker.isPushEnabled()))
                it.remove();
            else if("watchad".equals(taskBean.getFollow_platform_name())){
                it.remove();
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The null branch is never reached, since getItemViewType returns only these two ids.
        switch (viewType){
            case ITEM_FOLLOW:
                return new FollowViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_single_starter_task,parent,false));
            case ITEM_MISSION:
                return new SingleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_single_task_layout,parent,false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final AppTaskBean.SingleTaskBean taskBean = taskBeans.get(position);
        int type = getItemViewType(position);
        switch (type){
            case ITEM_FOLLOW:
                FollowViewHolder followViewHolder = (FollowViewHolder) holder;
                followViewHolder.bindData(taskBean);
                // Only the last row hides its bottom divider; visibility is set both ways because
                // a recycled former last row would otherwise stay hidden.
                if(position==getItemCount()-1){
                    followViewHolder.lineView.setVisibility(View.GONE);
                }else {
                    followViewHolder.lineView.setVisibility(View.VISIBLE);
                }
                break;
            case ITEM_MISSION:
                SingleViewHolder singleViewHolder = (SingleViewHolder) holder;
                singleViewHolder.bindData(taskBean);
                // Same divider rule as the follow rows.
                if(position==getItemCount()-1){
                    singleViewHolder.lineView.setVisibility(View.GONE);
                }else {
                    singleViewHolder.lineView.setVisibility(View.VISIBLE);
                }
                break;
            default:
        }

    }

    @Override
    public int getItemCount() {
        return taskBeans==null?0:taskBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // mission_type 4 selects the follow layout; every other type, including unknown ones, gets
        // the progress layout.
        if(taskBeans.get(position).getMission_type()==4){
            return ITEM_FOLLOW;
        }
        return ITEM_MISSION;
    }

    /**
     * Row for following a social account or turning on push notifications, with a platform icon
     * and one action button.
     */
    public class FollowViewHolder extends RecyclerView.ViewHolder{

        TextView missionName;
        TextView rewardTextView;
        ImageView roundImageView;
        View lineView;

        public FollowViewHolder(@NonNull View itemView) {
            super(itemView);
            missionName = itemView.findViewById(R.id.missions_name);
            rewardTextView = itemView.findViewById(R.id.reward_text_view);
            roundImageView = itemView.findViewById(R.id.round_image_view);
            lineView = itemView.findViewById(R.id.bottom_line);
        }

        /**
         * The click listener is replaced on every bind, so it always refers to the bean now shown.
         */
        public void bindData(final AppTaskBean.SingleTaskBean taskBean){
            String description = taskBean.getTitle();
            if(!TextUtils.isEmpty(description)) {
                // Titles may contain a literal backslash followed by n, which becomes a real line
                // break. An empty title skips setText, so a recycled row keeps its previous text.
                if(description.contains("\\n")){
                    description = description.replace("\\n", "\n");
                }
                missionName.setText(description);
            }
            ViewEffects.enablePressEffect(rewardTextView);
            // The Range carries the task id in maxValue and its status in flags. Its label is "1"
            // for Facebook, "2" for Twitter, "3" for Instagram and "4" for push. An unrecognised
            // platform opens nothing and sets no label, but the click is still logged and posted.
            // Nothing happens at all when the platform name is empty.
            rewardTextView.setOnClickListener((v)->{
                if(!TextUtils.isEmpty(taskBean.getFollow_platform_name())) {
                    Range range = new Range();
                    range.minValue = 0;
                    range.maxValue = taskBean.getId();
                    range.flags = taskBean.getStatus();
                    if ("facebook".equals(taskBean.getFollow_platform_name().toLowerCase())) {
                        // The fragment overload is used when the adapter was built from a
                        // fragment; otherwise the stored context is used.
                        if(fragment!=null){
                            EventTracker.openFacebook(fragment);
                        }else {
                            EventTracker.openFacebook(mContext);
                        }
                        range.label = "1";
                    } else if("twitter".equals(taskBean.getFollow_platform_name().toLowerCase())) {
                        if(fragment!=null){
                            EventTracker.openTwitter(fragment);
                        }else {
                            EventTracker.openTwitter(mContext);
                        }
                        range.label = "2";
                    } else if("instagram".equals(taskBean.getFollow_platform_name().toLowerCase())) {
                        if(fragment!=null){
                            EventTracker.openInstagram(fragment);
                        }else {
                            EventTracker.openInstagram(mContext);
                        }
                        range.label = "3";
                    } else if("push".equals(taskBean.getFollow_platform_name().toLowerCase())) {
                        range.label = "4";
                        if(fragment!=null){
                            EventTracker.openNotificationSettings(fragment);
                        }else {
                            EventTracker.openNotificationSettings(mContext);
                        }
                    }
                    // The analytics event and the EventBus post both happen after the page or
                    // settings screen has been opened.
                    AnalyticsTracker.logEvent("ga_bu_task_follow_click", range.label);
                    EventBus.getDefault().post(range);
                }

            });
            // Names are lowercased before matching. An unrecognised platform leaves the recycled
            // view's previous image in place.
            if(!TextUtils.isEmpty(taskBean.getFollow_platform_name())) {
                if ("facebook".equals(taskBean.getFollow_platform_name().toLowerCase())) {
                    roundImageView.setImageResource(R.mipmap.ic_task_fb);
                } else if ("twitter".equals(taskBean.getFollow_platform_name().toLowerCase())) {
                    roundImageView.setImageResource(R.mipmap.ic_task_twiter);
                } else if ("instagram".equals(taskBean.getFollow_platform_name().toLowerCase())) {
                    roundImageView.setImageResource(R.mipmap.ic_task_ins);
                }else  if("push".equals(taskBean.getFollow_platform_name().toLowerCase())){
                    roundImageView.setImageResource(R.mipmap.ic_task_message);
                }

            }

            // Status 2 clears the coin icon and shows the follow-only label, or the reward label
            // for push tasks; the second setText replaces the first.
            if(taskBean.getStatus()==2){
                rewardTextView.setText(R.string.follow_only);
                if(isPushTask(taskBean.getFollow_platform_name())){
                    rewardTextView.setText(R.string.get_reward);
                }
                rewardTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }else {
                // A nonzero coin reward takes precedence and is formatted as a whole number with
                // the coin icon. Otherwise the cash reward is divided by basePrice: for example,
                // 500 with a basePrice of 100 passes 5.0 to formatPositiveCurrency, and no icon is
                // shown. Push tasks use the reward wording, and other platforms use the follow
                // wording.
                if(taskBean.getReward_coin()!=0){
                    if(isPushTask(taskBean.getFollow_platform_name())){
                        rewardTextView.setText(itemView.getContext().getString(R.string.get_reward, CurrencyFormatter.formatNumber(taskBean.getReward_coin())));
                    }else {
                        rewardTextView.setText(itemView.getContext().getString(R.string.follow_reward, CurrencyFormatter.formatNumber(taskBean.getReward_coin())));
                    }
                    rewardTextView.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(AppGlobals.getApplication(), R.mipmap.ic_jinbi_task),null);
                }else {
                    if(isPushTask(taskBean.getFollow_platform_name())){
                        rewardTextView.setText(itemView.getContext().getString(R.string.get_reward, CurrencyFormatter
                                .formatPositiveCurrency(taskBean.getReward_cash() / ConfigConstants.RewardConstants.basePrice.doubleValue())));
                    } else {
                        rewardTextView.setText(itemView.getContext().getString(R.string.follow_reward, CurrencyFormatter
                                .formatPositiveCurrency(taskBean.getReward_cash() / ConfigConstants.RewardConstants.basePrice.doubleValue())));
                    }
                    rewardTextView.setCompoundDrawablesWithIntrinsicBounds(null,null, null,null);

                }

            }
        }

        /**
         * Case-insensitive match for the push platform; a null name returns false instead of
         * throwing.
         */
        private boolean isPushTask(String taskName){
            return taskName != null && "push".equals(taskName.toLowerCase());
        }

    }

    /**
     * Row for a progress-based mission, showing progress text, a reward button and, for claimed
     * missions, the added amount.
     */
    public class SingleViewHolder extends RecyclerView.ViewHolder {

        TextView missionName,rewardTextView,missionInCountTextView,adCountDownTextView;
        View lineView;
        LinearLayout goView,adTimeView;
        ImageView coinImageView;
        /**
         * Read from the layout once, in pixels, so every bind can restore it after the sp
         * overrides below.
         */
        float defaultRewardTextSize;

        public SingleViewHolder(@NonNull View itemView) {
            super(itemView);

            missionName = itemView.findViewById(R.id.missions_name);
            rewardTextView = itemView.findViewById(R.id.reward_text_view);
            lineView = itemView.findViewById(R.id.bottom_line);
            missionInCountTextView = itemView.findViewById(R.id.mission_in_count);
            goView = itemView.findViewById(R.id.get_view);
            adTimeView = itemView.findViewById(R.id.ad_time_layout);
            adCountDownTextView = itemView.findViewById(R.id.ad_time_text_view);
            coinImageView = itemView.findViewById(R.id.coin_image_view);
            defaultRewardTextSize = rewardTextView.getTextSize();
        }

        public void bindData(final AppTaskBean.SingleTaskBean taskBean){
            missionName.setText(taskBean.getTitle());
            // The first two format arguments are the current and maximum progress. Any status
            // other than INIT passes the maximum twice, so 2 of 5 at status 0 reads 5 of 5 at
            // status 1. A maximum of 0 replaces the whole text with the progress description.
            String inCount = itemView.getContext().getString(R.string.lucky_missions_in_times, taskBean.getCurrent_progres(), taskBean.getMax_progres(), taskBean.getProgress_desc());
            if(taskBean.getStatus()!=INIT_STATUS){
                inCount = itemView.getContext().getString(R.string.lucky_missions_in_times, taskBean.getMax_progres(), taskBean.getMax_progres(), taskBean.getProgress_desc());
            }
            if(taskBean.getMax_progres()==0){
                inCount = taskBean.getProgress_desc();
            }
            // Html.fromHtml turns tags in the resource or the description into styled text.
            missionInCountTextView.setText(Html.fromHtml(inCount));
            rewardTextView.setGravity(Gravity.CENTER);
            goView.setEnabled(true);
            // Coins take precedence over cash, using the same basePrice division as the follow
            // rows; the coin icon is shown only for coin rewards.
            if(taskBean.getReward_coin()!=0){
                rewardTextView.setText(itemView.getContext().getString(R.string.get_reward,
                        CurrencyFormatter.formatNumber(taskBean.getReward_coin())));
                coinImageView.setVisibility(View.VISIBLE);
            }else {
                rewardTextView.setText(itemView.getContext().getString(R.string.get_reward, CurrencyFormatter
                        .formatPositiveCurrency(taskBean.getReward_cash() / ConfigConstants.RewardConstants.basePrice.doubleValue())));
                coinImageView.setVisibility(View.GONE);
            }

            // Resets padding, width, gravity, text size and enabled state on every bind. ADDED_REWARD rows
            // change these values and holders are recycled, so a reused row would otherwise keep
            // the 110dp, disabled look.
            rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultRewardTextSize);
            // The 4dp inset, converted to pixels, is also used as the coin icon's left padding in
            // claimed rows.
            int padding = DensityUtils.dp2px(AppGlobals.getApplication(), 4);
            goView.setPadding(padding,0,padding,0);
            coinImageView.setPadding(0,0,0,0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) goView.getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(AppGlobals.getApplication(), 90);
            goView.setLayoutParams(layoutParams);
            // Claimable rows get a filled red button with white text.
            if(taskBean.getStatus()== REWARD_STATUS){
                goView.setBackgroundResource(R.drawable.btn_mission_red);
                rewardTextView.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                if(taskBean.getReward_coin()!=0){
                    // Coin rewards shrink the text as they grow: at least 100000 gives 11sp, at
                    // least 10000 gives 12sp, anything lower gives 13sp. For example, 25000 coins
                    // renders at 12sp. Cash rewards keep the layout's default size.
                    if(taskBean.getReward_coin()>=100000){
                        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    }else if(taskBean.getReward_coin()>=10000){
                        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    }else {
                        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                }
            }
            // Not-yet-complete rows get an outlined button with red text and the same coin text
            // sizes as claimable rows.
            if(taskBean.getStatus()==INIT_STATUS){
                goView.setBackgroundResource(R.drawable.shape_red_round_stoke);
                rewardTextView.setTextColor(ContextCompat.getColor(mContext,R.color.red_606));
                if(taskBean.getReward_coin()!=0){
                    if(taskBean.getReward_coin()>=100000){
                        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    }else if(taskBean.getReward_coin()>=10000){
                        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    }else {
                        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                }
            }else if(taskBean.getStatus()==ADDED_REWARD){
                // Claimed rows widen the button to 110dp, drop its padding and background, disable
                // it, right-align the text in yellow and show the add_coin amount in place of the
                // get_reward text.
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) goView.getLayoutParams();
                layoutParams1.width = DensityUtils.dp2px(AppGlobals.getApplication(), 110);
                goView.setLayoutParams(layoutParams1);
                goView.setPadding(0,0,0,0);
                coinImageView.setPadding(padding,0,0,0);
                goView.setBackgroundResource(R.color.transparent);
                goView.setEnabled(false);
                rewardTextView.setTextColor(ContextCompat.getColor(mContext,R.color.yellow_7d));
                rewardTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
                if(taskBean.getReward_coin()!=0){
                    // text size
                    if(taskBean.getReward_coin()!=0){
                        if(taskBean.getReward_coin()>=100000){
                            rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        }else if(taskBean.getReward_coin()>=10000){
                            rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        }else {
                            rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        }
                    }

                    rewardTextView.setText(itemView.getContext().getString(R.string.add_coin,
                            CurrencyFormatter.formatNumber(taskBean.getReward_coin())));
                    coinImageView.setVisibility(View.VISIBLE);
                }else {
                    rewardTextView.setText(itemView.getContext().getString(R.string.add_coin, CurrencyFormatter
                            .formatPositiveCurrency(taskBean.getReward_cash() / ConfigConstants.RewardConstants.basePrice.doubleValue())));
                    coinImageView.setVisibility(View.GONE);
                }
            }
            // The listener is set for every status, but a claimed row's button is disabled above,
            // so taps on it produce no click.
            ViewEffects.enablePressEffect(goView);
            // Each tap is logged with the task id. Status 0 only shows a toast. Status 1 builds
            // one Range from missionCode and the task id, posts it, then passes the same instance
            // to the activity and to the fragment when either is set. Any other status does
            // nothing.
            goView.setOnClickListener((v)->{
                AnalyticsTracker.logEvent("ga_bu_task_click", String.valueOf(taskBean.getId()));
                if(taskBean.getStatus()==0){
                    ToastUtils.showShortToast(R.string.toast_complete_task);
                }
                else if(taskBean.getStatus()==1){
                    Range range = new Range(ConfigConstants.RewardConstants.missionCode, taskBean.getId());
                    EventBus.getDefault().post(range);
                    if(activity!=null){
                        activity.clickItem(range);
                    }
                    if(fragment!=null){
                        fragment.clickItem(range);
                    }
                }
            });

        }
    }

}
