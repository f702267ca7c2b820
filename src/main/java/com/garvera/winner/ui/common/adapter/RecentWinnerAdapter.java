/*
 * Shows recent cash-out winners under a single ad banner. Position 0 is always the ad row, which
 * loads a native ad into a container. Each later position shows the winner at position minus one,
 * so the count is the list size plus one. setWinners swaps in a new list and addWinners appends to
 * the current one; both refresh every row. onBindViewHolder passes each row to its holder's
 * bindData.
 */
package com.garvera.winner.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garvera.winner.R;
import com.garvera.winner.ad.NativeAdLoader;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.common.bean.RecentWinnerBean;
import com.garvera.winner.common.utils.TimeUtils;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class RecentWinnerAdapter extends RecyclerView.Adapter<RecentWinnerAdapter.BaseViewHolder> {

    private List<RecentWinnerBean.RecentWinner> winners = new ArrayList<>();


    public void setWinners(List<RecentWinnerBean.RecentWinner> winners) {
        this.winners = winners;
        notifyDataSetChanged();
    }


    /**
     * Appends into the current list, which after setWinners is the caller's own list.
     */
    public void addWinners(List<RecentWinnerBean.RecentWinner> winners) {
        this.winners.addAll(winners);
        notifyDataSetChanged();

    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // View type 0 is the ad row, and getItemViewType returns it only for position 0.
        if (viewType == 0) {
            holder = new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recentwinner_ad, parent, false));

        } else {
            holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_recent_winner, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder type binds itself, so no cast or type check is needed here.
        holder.bindData(position);
    }


    @Override
    public int getItemCount() {
        // The extra row is the ad banner; an empty list still yields 1 row showing only the ad.
        return winners.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 winners, positions 0 to 3 exist: 0 is the ad, and 1 to 3 show winners 0 to 2.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Common base type that lets onBindViewHolder call bindData on either holder.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bindData(int position);
    }

    class AdViewHolder extends BaseViewHolder {
        @BindView(com.cmcm.cmgame.R.id.ad_container)
        FrameLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bindData(int position) {

            // Runs on every bind of the banner row, so scrolling it back into view tracks the
            // placement and requests an ad again.
            EventTracker.trackAdPlacement("recentwinner_banner");
            NativeAdLoader.loadNativeAd(adContainer, AdSize.SMART_BANNER, "game_banner", "recentwinner_banner", false, false);
        }

    }

    class ItemViewHolder extends BaseViewHolder {

        @BindView(R.id.titleView)
        TextView titleView;
        @BindView(2131296387)
        ImageView avatarView;
        @BindView(R.id.user_name_view)
        TextView userNameView;
        @BindView(R.id.user_time_view)
        TextView userTimeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindData(int position) {
            // Subtracts the ad row's offset, so position 1 reads winners.get(0).
            RecentWinnerBean.RecentWinner recentWinner = winners.get(position - 1);
            // The amount from formatLocalCurrency is inserted into the cash_out string resource.
            titleView.setText(titleView.getContext().getString(R.string.cash_out, CurrencyFormatter.formatLocalCurrency(recentWinner.getCash_num(), 2)));

            (Glide.with(avatarView).load(recentWinner.getAvatar_url()).placeholder(R.mipmap.my_picture).circleCrop()).into(avatarView);

            userNameView.setText(recentWinner.getNick_name());
            // The winner's get_time value is shown as formatted by TimeUtils.formatDateTime.
            userTimeView.setText(TimeUtils.formatDateTime(recentWinner.getGet_time()));
        }
    }

}
