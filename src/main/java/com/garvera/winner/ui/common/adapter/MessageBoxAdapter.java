/*
 * Lists inbox messages, drawing each row as either a plain text card or a game card. The first
 * unread positions get a light tint, and every row shows a date taken from a timestamp in seconds.
 * A message with an empty scenario id shows its subject and content. Otherwise the adapter
 * searches HomeDataManager's home configs for a cover image, and tapping play opens the scenario
 * through PageNavigator. setUnread does not refresh the list itself; the new count applies on the
 * next bind.
 */
package com.garvera.winner.ui.common.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.HomeConfigBean;
import com.garvera.winner.common.bean.MessageBean;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.ui.base.BaseActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageBoxAdapter extends RecyclerView.Adapter<MessageBoxAdapter.ViewHolder> {
    /**
     * setWinners keeps the caller's list, and addWinners appends into whatever list is current, so
     * after setWinners an append also changes the caller's list.
     */
    private List<MessageBean.Message> winners = new ArrayList<>();
    /**
     * Count of leading rows drawn as unread. For example, 3 tints positions 0, 1 and 2, while 0 or
     * a negative value tints none.
     */
    private int unread;

    /**
     * Date-only format in the default locale, so the time of day is not shown.
     */
    private DateFormat formatter = DateFormat.getDateInstance();

    public void setWinners(List<MessageBean.Message> winners) {
        this.winners = winners;
        notifyDataSetChanged();
    }

    public void addWinners(List<MessageBean.Message> winners) {
        this.winners.addAll(winners);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_message_box, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageBean.Message data = winners.get(position);
        // Both branches set both backgrounds because holders are recycled; without the else
        // branch, a reused row would keep the unread tint.
        if (position < unread) {
            holder.gameContentView.setBackgroundColor(0xffeeffff);
            holder.plainLayout.setBackgroundColor(0xffeeffff);
        } else {
            holder.gameContentView.setBackgroundColor(0xffffffff);
            holder.plainLayout.setBackgroundColor(0xffffffff);
        }
        // Converts seconds to milliseconds, e.g. 1600000000 becomes 1600000000000. The L suffix
        // makes the product long even if the getter returns an int.
        holder.timeView.setText(formatter.format(new Date(data.getTime_stamps() * 1000L)));
        // A null or empty scenario id selects the plain card.
        if (TextUtils.isEmpty(data.getScenario_id())) {
            holder.plainLayout.setVisibility(View.VISIBLE);
            holder.gameLayout.setVisibility(View.GONE);
            holder.titleView.setText(data.getSubject());
            holder.descView.setText(data.getContent());
        } else {
            holder.plainLayout.setVisibility(View.GONE);
            holder.gameLayout.setVisibility(View.VISIBLE);
            // A recycled holder may still have a pending or finished load from an earlier row.
            // Clearing it and setting the placeholder stops the old cover from showing.
            Glide.with(holder.itemView.getContext()).clear(holder.coverView);
            holder.coverView.setImageResource(R.mipmap.img_card_unloaded);
            // The outer loop never breaks. Every matching config starts a new Glide load into the
            // same view, and Glide replaces an earlier request on that target, so the last match
            // wins.
            for (HomeConfigBean.HomeConfig config : HomeDataManager.getInstance().getHomeConfigs()) {
                // Three match rules apply in turn. First, a config of type "GAME" whose game_id
                // equals the scenario id. Second, a config whose type equals the upper-cased
                // scenario id, e.g. "abc" matching "ABC". Third, the first child of a config with
                // that upper-cased type.
                if ("GAME".equals(config.type) && data.getScenario_id().equals(config.game_id)) {
                    (Glide.with(holder.itemView.getContext()).load(config.cover).placeholder(R.mipmap.img_card_unloaded).error(R.mipmap.img_card_unloaded)).into(holder.coverView);
                } else {
                    // Logs every config that is not a GAME match for this scenario id.
                    LogUtils.debugFormatted("DevLog", data.getScenario_id(), config.type, config.cover);
                    if (data.getScenario_id().toUpperCase().equals(config.type)) {
                        (Glide.with(holder.itemView.getContext()).load(config.cover).placeholder(R.mipmap.img_card_unloaded).error(R.mipmap.img_card_unloaded)).into(holder.coverView);
                    } else if (config.list != null && config.list.size() > 0) {
                        for (HomeConfigBean.HomeConfig child : config.list) {
                            if (data.getScenario_id().toUpperCase().equals(child.type)) {
                                (Glide.with(holder.itemView.getContext()).load(child.cover).placeholder(R.mipmap.img_card_unloaded).error(R.mipmap.img_card_unloaded)).into(holder.coverView);
                                // Leaves only the child loop; the outer loop goes on to the next
                                // config.
                                break;
                            }
                        }
                    }
                }
            }
            // The listener is set again on each bind, so it always holds the current row's data.
            // It acts only when the context is a BaseActivity and the id is non-empty.
            holder.playButton.setOnClickListener((view) -> {
                if (holder.itemView.getContext() instanceof BaseActivity) {
                    if (!TextUtils.isEmpty(data.getScenario_id())) {
                        PageNavigator.openPage((BaseActivity) holder.itemView.getContext(), data.getScenario_id(), false);
                    }
                }
            });
            // The game card shows the message content; the subject is used only on the plain card.
            holder.gameDescView.setText(data.getContent());
        }

    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    /**
     * Does not call notifyDataSetChanged; callers must refresh or set the list afterwards for the
     * new tint to show.
     */
    public void setUnread(int unread) {
        this.unread = unread;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.timeView)
        TextView timeView;
        @BindView(R.id.plainLayout)
        View plainLayout;
        @BindView(R.id.gameLayout)
        View gameLayout;
        @BindView(R.id.coverView)
        ImageView coverView;
        @BindView(R.id.gameDescView)
        TextView gameDescView;
        @BindView(R.id.playButton)
        View playButton;
        @BindView(R.id.titleView)
        TextView titleView;
        @BindView(R.id.descView)
        TextView descView;
        @BindView(R.id.gameContentView)
        View gameContentView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
