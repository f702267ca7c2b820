/*
 * RecyclerView adapter that shows one round avatar for each recent winner. setWinners swaps in a
 * new list and refreshes every row. Each bind loads the winner's avatar URL through Glide, cropped
 * to a circle, with a default picture shown until it loads.
 */
package com.garvera.winner.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garvera.winner.R;
import com.garvera.winner.common.bean.RecentWinnerBean;

import java.util.ArrayList;
import java.util.List;

public class MeRecentWinnerAdapter extends RecyclerView.Adapter<MeRecentWinnerAdapter.ViewHolder> {

    private List<RecentWinnerBean.RecentWinner> winners = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so later changes to it show on the next bind. A null list
     * would make getItemCount throw.
     */
    public void setWinners(List<RecentWinnerBean.RecentWinner> winners) {
        this.winners = winners;
        notifyDataSetChanged();
    }


    @Override
    public MeRecentWinnerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_me_recent_winner_view, parent, false));
    }

    @Override
    public void onBindViewHolder(MeRecentWinnerAdapter.ViewHolder holder, int position) {

        // Positions map straight to list indexes; this adapter has no header row.
        RecentWinnerBean.RecentWinner recentWinner = winners.get(position);

        (Glide.with(holder.avatarView).load(recentWinner.getAvatar_url()).placeholder(R.mipmap.me_winner_default_picture).circleCrop()).into(holder.avatarView);


    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    /**
     * Inner class bound by the generated MeRecentWinnerAdapter$ViewHolder_ViewBinding through
     * ButterKnife.bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recent_winner_image)
        ImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
