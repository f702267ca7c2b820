/*
 * Binds the piggy-bank invite list, where each profile in friends becomes one item showing the
 * current user, a timed boost card, a friend, or an empty invite slot. InviteView sets friends and
 * isFull, then calls notifyDataSetChanged, and every bind reads both. Boosted items run the
 * InviteAnimView ring and float a "+speed" label unless isFull is true. Empty slots open
 * InviteFriendDialog on click.
 */
package com.garvera.winner.ui.piggybank

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garvera.winner.R
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.SavingPotBean
import com.garvera.winner.common.utils.SharedPreferencesUtil
import com.garvera.winner.common.utils.TimeUtils
import com.garvera.winner.ui.base.BaseActivity
import com.garvera.winner.ui.common.dialog.InviteFriendDialog
import com.garvera.winner.ext.DimensionUtils
import kotlinx.android.synthetic.main.layout_piggy_invite_item.view.*

@SuppressLint("SetTextI18n")
class InviteAdapter : RecyclerView.Adapter<InviteViewHolder>() {
    var friends: List<SavingPotBean.Profile> = ArrayList()
    var isFull = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteViewHolder {
        return InviteViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_piggy_invite_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = friends.size

    override fun onBindViewHolder(holder: InviteViewHolder, position: Int) {

        val data = friends[position]
        var hasBoost = false
        // Holders are recycled, so every view a branch below may change is reset first; otherwise
        // the previous item's text, visibility or size would remain.
        holder.itemView.invitedTitleView.isVisible = false
        holder.itemView.invitedSubTitleView.isVisible = false
        holder.itemView.inviteButton.isVisible = false
        holder.itemView.floatView.isInvisible = true
        holder.itemView.invitedTitleView.textSize = 10f
        // Cancels an avatar load still pending from the previous item so that it cannot land on
        // this one.
        Glide.with(holder.itemView).clear(holder.itemView.avatarView)

        // Replaces any invite listener left over from an empty slot this holder showed before.
        holder.itemView.setOnClickListener {
            // Occupied slots do nothing on click
        }

        if (data.user_name == "Lucky" && data.user_id == 0) {
            // end_time is in seconds, so with end_time 1000 s ahead of now, duration is 1000 and
            // the subtitle shows that countdown.
            val duration = data.end_time - System.currentTimeMillis() / 1000
            holder.itemView.avatarView.setImageResource(R.mipmap.ic_launcher_round)
            holder.itemView.invitedTitleView.textSize = 8f
            holder.itemView.invitedSubTitleView.textSize = 8f
            holder.itemView.invitedTitleView.text = "Lucky"
            holder.itemView.invitedSubTitleView.text =
                "Power of time\n" + TimeUtils.formatDuration(duration.toInt())
            holder.itemView.invitedTitleView.isVisible = true
            holder.itemView.invitedSubTitleView.isVisible = true
            hasBoost = true
        } else if (data.user_id > 0) {
            // Load the friend's avatar, using the default avatar as its stand-in
            Glide.with(holder.itemView).load(data.avatar).placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar).circleCrop()
                .into(holder.itemView.avatarView)
            // The logged-in user's id, or null without a token; it is compared as a string, so
            // null never matches and the item is handled as a friend.
            val userId = SharedPreferencesUtil.get().getToken()?.user_id
            holder.itemView.invitedTitleView.isVisible = true
            holder.itemView.invitedTitleView.text = data.user_name
            if (data.user_id.toString() == userId) {
                if (TextUtils.isEmpty(data.user_name)) {
                    holder.itemView.invitedTitleView.text = holder.itemView.context.getString(R.string.me)
                }
                hasBoost = true
            } else if (data.user_id.toString() != userId) {
                // end_time is scaled to milliseconds; a friend whose end_time has passed shows
                // only the name, with no countdown and no boost.
                if (data.end_time * 1000 >= System.currentTimeMillis()) {
                    val duration = (data.end_time - System.currentTimeMillis() / 1000)
                    hasBoost = true
                    holder.itemView.invitedTitleView.textSize = 8f
                    holder.itemView.invitedSubTitleView.textSize = 8f
                    holder.itemView.invitedTitleView.text = data.user_name.toString()
                    holder.itemView.invitedSubTitleView.text =
                        "Power of time\n" + TimeUtils.formatDuration(duration.toInt())
                    holder.itemView.invitedTitleView.isVisible = true
                    holder.itemView.invitedSubTitleView.isVisible = true
                }
            }

        } else {
            // Reached by any profile that is not the boost card and has no positive user_id.
            holder.itemView.avatarView.setImageResource(R.mipmap.default_avatar)
            holder.itemView.inviteButton.isVisible = true
            holder.itemView.setOnClickListener {
                AnalyticsTracker.logEvent("ga_bu_invite_piggy")
                // The item's context must be a BaseActivity, or this cast throws.
                InviteFriendDialog(holder.itemView.context as BaseActivity, holder.itemView.context.getString(R.string.piggy_invite_tip), 11).show()
            }
        }

        // Stops and clears a ring still running from the holder's previous bind.
        holder.itemView.inviteAnimView.reset()
        if(hasBoost) {
            if (!isFull) {
                holder.itemView.addNumberView.text = "+" + data.speed
                // The label starts transparent at rest; 500 ms later it fades in while rising 22
                // dp over 250 ms, then fades out over 200 ms and is hidden.
                holder.itemView.floatView.alpha = 0f
                holder.itemView.floatView.translationY = 0f
                holder.itemView.floatView.isVisible = true
                holder.itemView.inviteAnimView.start()
                holder.itemView.floatView.postDelayed({
                    ViewCompat.animate(holder.itemView.floatView).alpha(1f)
                        .translationY(DimensionUtils.dpToPxFloat(-22))
                        .setDuration(250)
                        .withEndAction {
                            ViewCompat.animate(holder.itemView.floatView).alpha(0f).setDuration(200)
                                .withEndAction {
                                    holder.itemView.floatView.isInvisible = true
                                }.start()
                        }.start()
                }, 500)
            }
        }

    }
}
