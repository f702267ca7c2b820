/*
 * Lists invited users in a RecyclerView, one row per InviteTaskBean with avatar, "User <id>"
 * title, date, an InviteProgressView and three reward buttons. Binding walks the bean's task list:
 * each task's status picks a button's text, color and background, its task_sub_id 1 to 3 picks
 * which button, and the task becomes that button's tag. A click reads the tag and sends only
 * status-1 tasks to inviteReward; on success the task is set to 2, every row is redrawn and a
 * toast is shown.
 */
package com.garvera.winner.ui.invite;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.InviteTaskBean;
import com.garvera.winner.common.bean.NoResultBean;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.ViewEffects;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitedAdapter extends RecyclerView.Adapter<InvitedAdapter.ViewHolder> {

    private List<InviteTaskBean> inviteTaskBeans = new ArrayList<>();

    /**
     * The given list is kept as is and all rows are redrawn; getItemCount reads its size directly.
     */
    public void setInviteTaskBeans(List<InviteTaskBean> inviteTaskBeans) {
        this.inviteTaskBeans = inviteTaskBeans;
        notifyDataSetChanged();
    }

    @NonNull @Override public InvitedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_invited, parent, false);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InviteTaskBean bean = inviteTaskBeans.get(position);
        // Rows are recycled, so progress and every button's text, background, color and tag are
        // cleared first; otherwise a sub-id missing from this bean would keep the previous row's
        // button and tag, and a click could claim that other row's task.
        holder.progressView.resetProgress();
        for (TextView button : new TextView[] {holder.receiveButton1, holder.receiveButton2, holder.receiveButton3}) {
            button.setText(null);
            button.setBackgroundResource(0);
            button.setTextColor(0);
            button.setTag(null);
        }

        for (InviteTaskBean.InviteTask task : bean.getTask_list()) {
            // Statuses 1, 2 and 3 each count as a reached step; tasks with statuses 2, 1 and 0
            // leave the progress view at 2.
            if (task.getStatus() > 0) {
                holder.progressView.incrementProgress();
            }
            int buttonTextColor = 0;
            String buttonText = null;
            int buttonBg = 0;
            switch (task.getStatus()) {
                case 1: // receive reward
                    // The reward amount is divided by 100 for display, so 150 shows as "+$1.5".
                    buttonText = "+" + "$" + task.getReward_amount() / 100.F;
                    buttonTextColor = 0xFFFFFFFF;
                    buttonBg = R.drawable.invite_receive_bg;
                    break;
                case 2: // received
                    buttonText = "+" + "$" + task.getReward_amount() / 100.F;
                    buttonTextColor = 0xFF4A90E2;
                    break;
                case 3: // expired
                    buttonText = holder.itemView.getContext().getString(R.string.expired);
                    buttonTextColor = 0xFF737373;
                    break;
                // Status 0 shows the amount on the disabled background; the click handler answers
                // it with a toast instead of a request.
                case 0:
                    buttonText = "+" + "$" + task.getReward_amount() / 100.F;
                    buttonTextColor = 0xFFFFFFFF;
                    buttonBg = R.drawable.invite_receive_bg_disabled;
                    break;
                // Any other status leaves null text, color 0 and no background, so the button
                // shows nothing.
                default:
                    break;
            }

            int taskSubId = task.getTask_sub_id();
            // Sub-ids outside 1 to 3 fill no button, and when two tasks share a sub-id the later
            // one in the list overwrites the earlier.
            switch (taskSubId) {
                case 1:
                    holder.receiveButton1.setText(buttonText);
                    holder.receiveButton1.setBackgroundResource(buttonBg);
                    holder.receiveButton1.setTextColor(buttonTextColor);
                    holder.receiveButton1.setTag(task);
                    break;
                case 2:
                    holder.receiveButton2.setText(buttonText);
                    holder.receiveButton2.setBackgroundResource(buttonBg);
                    holder.receiveButton2.setTextColor(buttonTextColor);
                    holder.receiveButton2.setTag(task);
                    break;
                case 3:
                    holder.receiveButton3.setText(buttonText);
                    holder.receiveButton3.setBackgroundResource(buttonBg);
                    holder.receiveButton3.setTextColor(buttonTextColor);
                    holder.receiveButton3.setTag(task);
                    break;
            }
        }

        holder.titleView.setText("User " + bean.getUser_id());
        // Without an avatar URL no Glide load starts, so a recycled row keeps the image it showed
        // before.
        if (!TextUtils.isEmpty(bean.getFacebook_avatar())) {
            Glide.with(holder.avatarView).load(bean.getFacebook_avatar())
                .placeholder(R.mipmap.my_picture)
                .error(R.mipmap.my_picture)
                .circleCrop()
                .into(holder.avatarView);
        }
        // The bean's time is in seconds, hence the multiplication by 1000; the date uses the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        holder.dateView.setText(format.format(new Date(bean.getTime() * 1000L)));
    }

    @Override public int getItemCount() {
        return inviteTaskBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatarView) ImageView avatarView;
        @BindView(R.id.titleView) TextView titleView;
        @BindView(R.id.dateView) TextView dateView;
        @BindView(R.id.receiveButton1) TextView receiveButton1;
        @BindView(R.id.receiveButton2) TextView receiveButton2;
        @BindView(R.id.receiveButton3) TextView receiveButton3;
        @BindView(R.id.progressView) InviteProgressView progressView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // One listener serves all three buttons; the tapped view's tag tells them apart.
            View.OnClickListener listener = v -> onItemClick(v);
            ViewEffects.enablePressEffect(receiveButton1);
            ViewEffects.enablePressEffect(receiveButton2);
            ViewEffects.enablePressEffect(receiveButton3);
            receiveButton1.setOnClickListener(listener);
            receiveButton2.setOnClickListener(listener);
            receiveButton3.setOnClickListener(listener);
        }

        private void onItemClick(View v) {
            // A row that has been removed or is waiting on a pending data change reports no
            // position and ignores the click.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) { return; }
            if (v.getTag() instanceof InviteTaskBean.InviteTask) {
                final InviteTaskBean.InviteTask task = (InviteTaskBean.InviteTask) v.getTag();

                if (task.getStatus() == 0) {
                    ToastUtils.showToastShort(R.string.scratch_20_first);
                    return;
                } else if (task.getStatus() == 3) {
                    ToastUtils.showToastShort(R.string.task_expired);
                    return;
                }

                // Past the two toasts only status 1 continues; status 2 and unknown statuses
                // return silently.
                if (task.getStatus() != 1) { return; }

                AnalyticsTracker.logEventWithValue("ga_invite_missionprize_click", String.valueOf(task.getTask_sub_id()));

                Map<String, Object> params = new HashMap<>();
                params.put("task_id", task.getTask_id());
                params.put("task_sub_id", task.getTask_sub_id());
                // The task keeps status 1 until a success reply arrives, so the button stays
                // clickable while the request is in flight.
                ApiClient.getApiService().inviteReward(params).onSuccess(it -> onRewardSuccess(task, v, it)).execute();
            }
        }

        private void onRewardSuccess(InviteTaskBean.InviteTask task, View view, NoResultBean it) throws Exception {
            // The bean is changed in place and every row is redrawn, so the button takes the
            // received style without reloading the list.
            task.setStatus(2);
            notifyDataSetChanged();
            // When supported, the toast names only the dollar amount; otherwise it adds a coin
            // count of the truncated amount times 10000, so 150 gives 1500000 coins beside "$1.5".
            if (HomeDataManager.getInstance().isSupported()) {
                ToastUtils.showToastShort(view.getContext().getString(R.string.cash_added, "$" + task.getReward_amount() / 100.F));
            } else {
                int coin = ((int) task.getReward_amount()) * 10000;
                ToastUtils.showToastShort(view.getContext().getString(R.string.invite_reward_coin, CurrencyFormatter.formatNumber(coin), "$" + task.getReward_amount() / 100.F));
            }
            HomeDataManager.getInstance().refreshStatus();
            AnalyticsTracker.logEventWithValue("ga_invite_missionprize_cashadded", String.valueOf(task.getTask_sub_id()));
        }
    }
}
