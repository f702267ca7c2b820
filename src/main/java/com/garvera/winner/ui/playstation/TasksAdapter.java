/*
 * Feeds a RecyclerView of reward tasks and offer-wall cards from a list of OfferBase items.
 * setTasksBeans stores the list, drops a finished GET5000 task and refreshes. getItemViewType maps
 * each item's offer type string to a row kind, and onCreateViewHolder and onBindViewHolder build
 * and fill the matching holder. Task row clicks open a browser page or an activity, or go to the
 * TaskListener; offer card clicks open the item's FyberOffer. The GET5000 row's countdown label
 * and card are kept in adapter fields when bound, so countDown and resetCountDown can grey the
 * card and tick a mm : ss label once a second.
 */
package com.garvera.winner.ui.playstation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.garvera.winner.R;
import com.garvera.winner.adlibrary.internal.offerwall.FyberOffer;
import com.garvera.winner.adlibrary.internal.offerwall.OfferListener;
import com.garvera.winner.adlibrary.util.DeviceInfo;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.utils.DensityUtils;
import com.garvera.winner.common.bean.OfferBean;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.common.datetime.ViewEffects;
import com.garvera.winner.hybrid.BrowserActivity;
import com.garvera.winner.ui.missions.LuckyMissionActivity;
import com.garvera.winner.ui.playstation.offer.FyberOfferItem;
import com.garvera.winner.ui.playstation.offer.OfferBase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TasksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Task kinds returned by OfferBase.getType, switched on in row clicks and in binding.
     */
    public static final int INVITE_FREIEND = 1;
    public static final int MISSION = 2;
    public static final int GET5000 = 3;
    public static final int OFFER_WALL = 4;
    /**
     * Row view types; they share numbers with the task kinds but are only compared with
     * getItemViewType results.
     */
    private final int TYPE_FB_OFFER_WALL = 3;
    private final int TYPE_FB_WEB_OFFER_WALL = 4;
    private final int TYPE_TASK = 2;
    /**
     * Starts empty, so getItemCount is zero until setTasksBeans is called.
     */
    private List<OfferBase> tasksBeans = new ArrayList<>();
    private Context mCtx;
    /**
     * Card and countdown label of the GET5000 row, captured in TaskViewHolder.bind; both stay null
     * until that row has been bound.
     */
    private CardView mBGCardView;
    private TextView countDownView;
    /**
     * Last countdown label, kept so that rebinding the GET5000 row during a countdown shows the
     * current time at once.
     */
    private String text;
    private Disposable mCardCountDownTask;
    /**
     * True from the first tick until the countdown completes or resetCountDown runs; bind reads it
     * to choose the card colour.
     */
    public boolean isCounting;
    private TaskListener taskListener;

    public TasksAdapter(Context ctx) {
        mCtx = ctx;
    }

    public void setTasksBeans(List<OfferBase> tasksBeens) {
        // The list is kept by reference, so the removal in checkGet5000 also changes the caller's
        // list.
        this.tasksBeans = tasksBeens;
        checkGet5000();
        notifyDataSetChanged();
    }

    // Drops the first GET5000 task that is already done.
    private void checkGet5000() {
        OfferBase temp = null;
        for (OfferBase bean : tasksBeans) {
            if (bean.getType() == GET5000 && bean.isCompleted()) {
                temp = bean;
                break;
            }
        }
        // Removal happens after the loop, so the list is not changed while it is being iterated.
        if (temp != null) {
            tasksBeans.remove(temp);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // "General_tasks" gives a task row, "FB_Offer" an offer card and "FB_web_Offer" a
        // Get5000ViewHolder. Any other string falls through to super, which returns 0 and so
        // reaches the default task row in onCreateViewHolder.
        if ("General_tasks".equals(tasksBeans.get(position).getOfferType())) {
            return TYPE_TASK;
        }
        if ("FB_Offer".equals(tasksBeans.get(position).getOfferType())) {
            return TYPE_FB_OFFER_WALL;
        }
        if ("FB_web_Offer".equals(tasksBeans.get(position).getOfferType())) {
            return TYPE_FB_WEB_OFFER_WALL;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // i is the view type returned by getItemViewType.
        switch (i) {
            case TYPE_FB_OFFER_WALL:
                return new OfferViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.layout_item_offer_wall, viewGroup, false));
            case TYPE_FB_WEB_OFFER_WALL:
                // This holder wraps a Get5000View built in code rather than an inflated layout,
                // and onBindViewHolder gives it no data.
                return new Get5000ViewHolder(viewGroup.getContext());
            case TYPE_TASK:
            default:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_task_item_view, viewGroup, false);
                return new TaskViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The binding is chosen by holder class, not by view type.
        if (holder instanceof TaskViewHolder) {
            ((TaskViewHolder) holder).bind(tasksBeans.get(position));
        } else if (holder instanceof OfferViewHolder) {
            ((OfferViewHolder) holder).bindData(tasksBeans.get(position), position);
        }

    }

    @Override
    public int getItemCount() {
        return tasksBeans.size();
    }


    class TaskViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoView;
        private TextView nameView;
        private TextView descView;
        private TextView countDownView;
        private CardView cardView;

        public TaskViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.task_logo);
            nameView = itemView.findViewById(R.id.task_name);
            descView = itemView.findViewById(R.id.task_desc);
            countDownView = itemView.findViewById(R.id.get5000CountDownView);
            cardView = itemView.findViewById(R.id.card_view);
            ViewEffects.enablePressEffect(itemView);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // Ignores clicks while the row is being removed or before a layout pass has given it a
            // position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Kinds not listed here do nothing on click; GET5000 and OFFER_WALL act only when a
            // listener is set.
            switch (tasksBeans.get(getAdapterPosition()).getType()) {
                case TasksAdapter.INVITE_FREIEND:
                    AnalyticsTracker.trackEvent("ga_bu_tasks_invitefriends_click");
                    BrowserActivity.start(mCtx, ConfigConstants.H5Urls.inviteUrl());
                    break;
                case TasksAdapter.MISSION:
                    AnalyticsTracker.trackEvent("ga_bu_tasks_dailytask_click");
                    mCtx.startActivity(new Intent(mCtx, LuckyMissionActivity.class));
                    break;
                case TasksAdapter.GET5000:
                    if (taskListener != null) {
                        taskListener.onGet5000Click();
                    }
                    break;
                case TasksAdapter.OFFER_WALL:
                    if (taskListener != null) {
                        taskListener.onOfferWallClick();
                    }
                    break;
            }
        }

        public void bind(OfferBase item) {

            logoView.setImageResource(item.getIconRes());
            nameView.setText(item.getTitle());
            descView.setText(item.getDescription());
            // A completed GET5000 item is also hidden here, which covers any left in the list,
            // since checkGet5000 removes only the first.
            if (item.getType() == GET5000 && item.isCompleted()) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            // The listener is told about every row bind, not once per data change.
            if (taskListener != null) {
                taskListener.onTasksUpdated();
            }
            if (item.getType() == GET5000) {

                // Points the adapter at this holder's views so that countDown and resetCountDown
                // update the row now showing GET5000.
                TasksAdapter.this.countDownView = countDownView;
                TasksAdapter.this.mBGCardView = cardView;
                // Restores the counting look on a rebind: a grey card and visible label while
                // counting, a white card and hidden label otherwise.
                TasksAdapter.this.countDownView.setVisibility(isCounting ? View.VISIBLE : View.GONE);
                TasksAdapter.this.mBGCardView.setCardBackgroundColor(
                        (isCounting ? AppGlobals.getApplication().getResources().getColor(R.color.tasks_grey)
                                : AppGlobals.getApplication().getResources().getColor(R.color.white)));
                if (isCounting) {
                    TasksAdapter.this.countDownView.setText(text);
                }
                // The tag marks this label as the GET5000 one; countDown writes only to a label
                // that carries it.
                TasksAdapter.this.countDownView.setTag("get_5000");
            } else {
                // A recycled holder that last showed GET5000 may still be the adapter's
                // countDownView. Clearing its tag stops later ticks from painting on this other
                // task.
                this.countDownView.setVisibility(View.GONE);
                this.countDownView.setTag(null);
                this.cardView.setCardBackgroundColor(AppGlobals.getApplication().getResources().getColor(R.color.white));
            }


            // Rows without a description drop the description line.
            if (TextUtils.isEmpty(item.getDescription())) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class Get5000ViewHolder extends RecyclerView.ViewHolder {
        public Get5000ViewHolder(Context ctx) {
            super(new Get5000View(ctx));
        }
    }

    public class OfferViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.topBg)
        View topBg;

        @BindView(R.id.fyberLogo)
        ImageView fyberLogo;

        @BindView(R.id.title_view)
        TextView titleView;

        @BindView(R.id.grey_text_view)
        TextView greyTextView;

        @BindView(R.id.other_color_text_view)
        TextView otherTextView;

        @BindView(R.id.button)
        TextView button;

        public OfferViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ViewEffects.enablePressEffect(itemView);
            // The item is looked up from the adapter position at click time, so the handler set
            // once per holder stays correct after recycling.
            itemView.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The item is cast to FyberOfferItem; a null offer ends the click with nothing
                // logged.
                FyberOffer fyberOffer = ((FyberOfferItem) tasksBeans.get(getAdapterPosition())).getFyberOffer();
                if (fyberOffer == null) {
                    return;
                }
                AnalyticsTracker.track("ga_pv_Playstation",
                        "ga_ad_playstation_customofferwall_click", "offerCustom", "");
                // A new listener is set on each click, so the card's get-coins and detail actions
                // are logged under the same page name.
                fyberOffer.setOfferListener(new OfferListener() {
                    @Override
                    public void onGetCoinsClick() {
                        AnalyticsTracker.track("ga_pv_Playstation",
                                "ga_ad_playstation_customofferwall_getcoinsbutton_click", "offerCustom", "");
                    }

                    @Override
                    public void onDetailClick() {
                        AnalyticsTracker.track("ga_pv_Playstation",
                                "ga_ad_playstation_customofferwall_detail", "offerCustom", "");
                    }
                });
                fyberOffer.show(view.getContext(), "offerCustom");

            });
        }

        public void bindData(OfferBase offerBase, int position) {
            // As in the click handler, the item is cast to FyberOfferItem; a null offer returns
            // before any view is touched.
            OfferBean.Offer offer = ((FyberOfferItem) offerBase).getFyberOffer().getOffer();
            if (offer == null) {
                return;
            }
            // The button text is the get_coins string filled with the formatted payout.
            button.setText(itemView.getContext().getString(R.string.get_coins, DeviceInfo.formatNumber(offer.payout)));
            // Loads the high-resolution thumbnail with 10 dp rounded corners, showing
            // ic_offer_logo while loading and on failure.
            Glide.with(fyberLogo).load(offer.thumbnail.hires)
                    .transform(new RoundedCorners(DensityUtils.dp2px(itemView.getContext(), 10.0F)))
                    .placeholder(R.mipmap.ic_offer_logo).error(R.mipmap.ic_offer_logo).into(fyberLogo);
            OfferBean.OfferType[] offerTypes = offer.offer_types;
            // Hidden first so a recycled row doesn't keep it. It is shown if any offer type id is
            // FyberOffer.OFFER_TYPE_FREE.
            greyTextView.setVisibility(View.GONE);
            if (offerTypes != null && offerTypes.length > 0) {
                for (OfferBean.OfferType offerType : offerTypes) {
                    if (offerType.offer_type_id == FyberOffer.OFFER_TYPE_FREE) {
                        greyTextView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Difficulty comes from time_to_payout.amount: at most 1800 is easy, below 3600 is
            // medium, anything else is hard. For example, 1800 gives easy, 2400 gives medium and
            // 3600 gives hard.
            if (offer.time_to_payout.amount <= 30 * 60) {
                otherTextView.setText(R.string.easy);
                otherTextView.setBackgroundResource(R.drawable.shape_easy_bg);
            } else if (offer.time_to_payout.amount < 60 * 60) {
                otherTextView.setText(R.string.medium);
                otherTextView.setBackgroundResource(R.drawable.shape_medium);
            } else {
                otherTextView.setText(R.string.hard);
                otherTextView.setBackgroundResource(R.drawable.shape_hard_bg);
            }
            titleView.setText(offer.title);
            // Colours cycle every six rows by adapter position; for example, position 7 gives 7 %
            // 6 = 1 and so the second background and button. The first three cases use drawables
            // for the top, the last three use fixed colours.
            switch (position % 6) {
                case 0:
                    topBg.setBackgroundResource(R.drawable.offer_top_bg1);
                    button.setBackgroundResource(R.drawable.offer_btn1);
                    break;
                case 1:
                    topBg.setBackgroundResource(R.drawable.offer_top_bg2);
                    button.setBackgroundResource(R.drawable.offer_btn2);
                    break;
                case 2:
                    topBg.setBackgroundResource(R.drawable.offer_top_bg3);
                    button.setBackgroundResource(R.drawable.offer_btn3);
                    break;
                case 3:
                    topBg.setBackgroundColor(0xffff2e6c);
                    button.setBackgroundResource(R.drawable.offer_btn4);
                    break;
                case 4:
                    topBg.setBackgroundColor(0xff9013fe);
                    button.setBackgroundResource(R.drawable.offer_btn5);
                    break;
                case 5:
                    topBg.setBackgroundColor(0xff006cff);
                    button.setBackgroundResource(R.drawable.offer_btn6);
                    break;
            }
        }
    }

    /**
     * Optional; with none set, GET5000 and OFFER_WALL clicks and the bind updates are ignored.
     */
    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public interface TaskListener {
        void onGet5000Click();

        void onTasksUpdated();

        void onOfferWallClick();
    }

    /**
     * Stops a running countdown and returns the GET5000 row to a hidden label and a white card.
     * The GET5000 row must have been bound first, because this writes to countDownView and
     * mBGCardView directly.
     */
    public void resetCountDown() {
        if (mCardCountDownTask != null) {
            mCardCountDownTask.dispose();
        }
        isCounting = false;
        countDownView.setVisibility(View.GONE);
        mBGCardView.setCardBackgroundColor(AppGlobals.getApplication().getResources().getColor(R.color.white));
    }

    public void countDown() {

        // Disposing any earlier run keeps two timers from writing to the same label.
        if (mCardCountDownTask != null) {
            mCardCountDownTask.dispose();
        }

        // interval emits 0, 1, 2 and so on, one per second, and take limits it to request_interval
        // ticks, which are handled on the main thread.
        mCardCountDownTask = Observable.interval(1, TimeUnit.SECONDS)
                .take(ConfigManager.getInstance().getAppConfig().gift.request_interval)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    isCounting = true;
                    // Remaining seconds: with a request_interval of 60, the first tick (after one
                    // second) gives 60 and the last gives 60 - 59 = 1.
                    long time = ConfigManager.getInstance().getAppConfig().gift.request_interval - aLong;
                    if (countDownView != null) {
                        if ("get_5000".equals(countDownView.getTag()) && time >= 0) {
                            mBGCardView.setCardBackgroundColor(
                                    AppGlobals.getApplication().getResources().getColor(R.color.tasks_grey));
                            countDownView.setVisibility(View.VISIBLE);
                            // Minutes and seconds, so a time of 125 gives "02 : 05"; the string is
                            // kept in text for rebinding.
                            text = String.format("%02d : %02d", time / 60, time % 60);
                            countDownView.setText(text);
                        }
                    }

                }, throwable -> {

                }, () -> {
                    // Completion after the last tick clears the counting state and restores the
                    // white card; here the label is hidden without the tag check used on ticks.
                    isCounting = false;
                    countDownView.setVisibility(View.GONE);
                    mBGCardView.setCardBackgroundColor(AppGlobals.getApplication().getResources().getColor(R.color.white));
                });
    }
}
