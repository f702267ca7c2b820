/*
 * Displays a list of lotto cards in which each item's status number is also its view type, so one
 * list can mix unpicked cards, cards awaiting the draw, drawn cards, a wall entry, an image
 * promotion and a native ad banner. onCreateViewHolder inflates the layout for a status, and
 * onBindViewHolder casts the holder back to that type and fills it, so the two switches must stay
 * in step. Card rows pass taps to an OnCardItemClickListener set from outside. The server time
 * given through setSystemServerTime feeds the countdown of cards awaiting the draw.
 */
package com.garvera.winner.ui.lotto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvera.winner.R;
import com.garvera.winner.ad.NativeAdLoader;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.common.bean.LottoCardBean;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.LottoCountDownManager;
import com.garvera.winner.common.datetime.ViewEffects;
import com.garvera.winner.common.datetime.ReferViewHelper;

import java.util.List;

public class LottoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Status values come from CardItem.getStatus(). Each one selects both a layout and a holder
     * class, so a new status needs a case in onCreateViewHolder and in onBindViewHolder.
     */
    private static final int NOT_CHOOSE = 1;
    private static final int WATTING_OPEN = 2;
    private static final int OPENED = 3;
    private static final int LOTTO_WALL = 4;
    public static final int LOTTO_REFER = 5;
    public static final int LOTTO_BIGBANNER = 6;
    private Context mContext;
    private List<LottoCardBean.CardItem> mCardItems;
    /**
     * Stays 0 until setSystemServerTime is called. It is read only when a WATTING_OPEN card is
     * bound, so a value set after binding takes effect on the next bind.
     */
    private long mSystemServerTime = 0;

    public LottoListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears the previously held list in place, then keeps a reference to the caller's list and
     * redraws every row. A null argument leaves getItemCount at 0.
     */
    public void setCardItems(List<LottoCardBean.CardItem> card_items) {
        if (mCardItems != null)
            mCardItems.clear();
        mCardItems = card_items;
        notifyDataSetChanged();
    }

    public long getSystemServerTime() {
        return mSystemServerTime;
    }

    public void setSystemServerTime(long systemServerTime) {
        mSystemServerTime = systemServerTime;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case NOT_CHOOSE:
                holder = new NotChooseHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lotto_list_adapter, parent, false));
                break;
            case WATTING_OPEN:
                holder = new ChooseCardHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_lotto_card_holder, parent, false));
                break;
            case OPENED:
                holder = new OpenedHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lotto_opened_holder, parent, false));
                break;
            case LOTTO_WALL:
                holder = new LottoWallHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lotto_wall, parent, false));
                break;
            case LOTTO_REFER:
                holder = new ReferHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_lotto_refer, parent, false));
                break;
            case LOTTO_BIGBANNER:
                holder = new AdBannerHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_lotto_admob_layout, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type and the item are both looked up by the same position, so the cast below
        // matches the holder that was created for that item's status.
        int viewType = getItemViewType(position);
        final LottoCardBean.CardItem item = mCardItems.get(position);
        switch (viewType) {
            case NOT_CHOOSE:
                final NotChooseHolder notChooseHolder = (NotChooseHolder) holder;
                notChooseHolder.bindCard(item, position);
                // The listener captures item and position at bind time and is replaced on each
                // rebind. A tap does nothing while no OnCardItemClickListener is set.
                notChooseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(item, position);
                        }
                    }
                });
                ViewEffects.enablePressEffect(notChooseHolder.itemView);
                break;
            case WATTING_OPEN:
                final ChooseCardHolder chooseHolder = (ChooseCardHolder) holder;
                chooseHolder.bindCard(item, position, mSystemServerTime);
                chooseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(item, position);
                        }
                    }
                });
                ViewEffects.enablePressEffect(chooseHolder.itemView);
                break;
            case OPENED:
                final OpenedHolder openedHolder = (OpenedHolder) holder;
                openedHolder.bindCard(item, position);
                openedHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(item, position);
                        }
                    }
                });
                ViewEffects.enablePressEffect(openedHolder.itemView);
                break;
            case LOTTO_WALL:
                // Wall rows carry no bound data; only the click listener and the press effect are
                // set.
                final LottoWallHolder wallHolder = (LottoWallHolder) holder;
                wallHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(item, position);
                        }
                    }
                });
                ViewEffects.enablePressEffect(wallHolder.itemView);
                break;
            case LOTTO_REFER:
                // Promotion and ad rows get no item click listener. ReferHolder still gets the
                // press effect, but the ad banner does not.
                ReferHolder referHolder = (ReferHolder) holder;
                referHolder.bindRefer(item,position);
                ViewEffects.enablePressEffect(referHolder.itemView);
                break;
            case LOTTO_BIGBANNER:
                AdBannerHolder adBannerHolder = (AdBannerHolder) holder;
                adBannerHolder.bindAd(item,position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mCardItems == null ? 0 : mCardItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Expects a non-null list; RecyclerView calls this only for positions below getItemCount.
        return mCardItems.get(position).getStatus();
    }

    private OnCardItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnCardItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnCardItemClickListener {
        void onItemClick(LottoCardBean.CardItem item, int position);
    }

    //-----view holder-----

    private static class NotChooseHolder extends RecyclerView.ViewHolder {
        private ImageView bgImage;

        private NotChooseHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.lotto_card_bg_image_view);
        }

        /**
         * The card art depends on position. Position 0 always shows lotto_card_1, and positions 1
         * and 3 show plain art once unlocked and the ad variant otherwise. Position 2 and every
         * other position fall to lotto_card_1. For example, position 3 with
         * "lotto_card_position_3" stored as false gets lotto_card_3_ad.
         */
        private void bindCard(LottoCardBean.CardItem item, int position) {
            boolean isUnlock = isPositionUnlocked(position);
            switch (position) {
                case 0:
                    bgImage.setImageResource(R.mipmap.lotto_card_1);
                    break;
                case 1:
                    bgImage.setImageResource(isUnlock ? R.mipmap.lotto_card_2 : R.mipmap.lotto_card_2_ad);
                    break;
                case 3:
                    bgImage.setImageResource(isUnlock ? R.mipmap.lotto_card_3 : R.mipmap.lotto_card_3_ad);
                    break;
                default:
                    bgImage.setImageResource(R.mipmap.lotto_card_1);
                    break;
            }
        }

        /**
         * Reads the flag stored under "lotto_card_position_" plus the position, defaulting to
         * false. Position 0 is treated as unlocked whatever is stored.
         */
        private boolean isPositionUnlocked(int position) {
            boolean flag = AppPreferences.getInstance().getBoolean("lotto_card_position_" + position, false);
            if (position == 0) {
                flag = true;
            }
            return flag;
        }
    }

    private static class ChooseCardHolder extends RecyclerView.ViewHolder {
        private ImageView bgImage;
        private LottoBallView ballView;
        private TextView countdownText;

        private ChooseCardHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.lotto_card_bg_image_view);
            ballView = itemView.findViewById(R.id.lotto_ball_view);
            countdownText = itemView.findViewById(R.id.lotto_open_countdown_time);
        }

        /**
         * Each bind restarts the shared LottoCountDownManager, so when several waiting cards are
         * bound, the last one bound sets the timer.
         */
        private void bindCard(LottoCardBean.CardItem item, int position, long realTime) {
            ballView.showNumbers(ballView.getContext(), item.getPickedLottoNumber());
            startCountdown(item.getOpen_time(), realTime);
            // Uses the same position-based art as the unpicked card, but without the locked ad
            // variants.
            switch (position) {
                case 0:
                    bgImage.setImageResource(R.mipmap.lotto_card_1);
                    break;
                case 1:
                    bgImage.setImageResource(R.mipmap.lotto_card_2);
                    break;
                case 3:
                    bgImage.setImageResource(R.mipmap.lotto_card_3);
                    break;
                default:
                    bgImage.setImageResource(R.mipmap.lotto_card_1);
                    break;
            }
        }

        private void startCountdown(long open_time, long realTime) {
            // The gap between open_time and the given time is multiplied by 1000. For example,
            // open_time 5,120 and realTime 5,000 give 120,000. While realTime is still 0, the
            // whole open_time is used.
            long countdown = (open_time - realTime) * 1000L;
            LottoCountDownManager.getInstance().start(countdown, true);

            // The text is read right after start, so it shows the remaining time as set by this
            // bind.
            countdownText.setText(LottoCountDownManager.getInstance().getRemainText());
        }
    }

    private static class OpenedHolder extends RecyclerView.ViewHolder {
        private ImageView bgImage;
        private LottoBallView ballView;

        private OpenedHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.lotto_card_bg_image_view);
            ballView = itemView.findViewById(R.id.lotto_ball_view);
        }

        /**
         * Shows the picked numbers over the same position-based card art as a waiting card, with
         * no countdown.
         */
        private void bindCard(LottoCardBean.CardItem item, int position) {
            ballView.showNumbers(ballView.getContext(), item.getPickedLottoNumber());
            switch (position) {
                case 0:
                    bgImage.setImageResource(R.mipmap.lotto_card_1);
                    break;
                case 1:
                    bgImage.setImageResource(R.mipmap.lotto_card_2);
                    break;
                case 3:
                    bgImage.setImageResource(R.mipmap.lotto_card_3);
                    break;
                default:
                    bgImage.setImageResource(R.mipmap.lotto_card_1);
                    break;
            }
        }
    }

    /**
     * Holds only the inflated wall layout; no child views are looked up.
     */
    private static class LottoWallHolder extends RecyclerView.ViewHolder {
        public LottoWallHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 图片推广Holder
     */
    private static class ReferHolder extends RecyclerView.ViewHolder {
        private ImageView referImage;

        private ReferHolder(View itemView) {
            super(itemView);
            referImage = itemView.findViewById(R.id.referIV);
        }

        /**
         * A null item returns early, so the recycled view keeps whatever image it last showed.
         * Otherwise the item's image and url go to ReferViewHelper with the label "lottobanner".
         */
        private void bindRefer(LottoCardBean.CardItem item, int position) {
            if (null == item) {
                return;
            }
            ReferViewHelper.loadReferImage(item.getImage(), item.getUrl(), referImage, "lottobanner");
        }
    }

    private static class AdBannerHolder extends RecyclerView.ViewHolder {

        private FrameLayout adContainer;

        private AdBannerHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(com.cmcm.cmgame.R.id.ad_container);
        }

        /**
         * Each bind records the "lottobigbanner" event and asks NativeAdLoader to load into the
         * container with MATCH_PARENT and 250 as the size and the ids "task_midbanner" and
         * "lottobigbanner". Whether the ad is enabled is read from the taskmidbannerad config.
         */
        private void bindAd(LottoCardBean.CardItem item,int position){
            if (null == item) {
                return;
            }

            EventTracker.track("lottobigbanner");
            NativeAdLoader.loadNativeAd(adContainer,
                    new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 250),
                    "task_midbanner", "lottobigbanner",
                    ConfigManager.getInstance().getAppConfig().getTaskmidbannerad().enable, false);
        }
    }
}
