/*
 * Binds a list of check-in days into a RecyclerView, styling each row by comparing its day with
 * the today value and by its status, then passing taps on today's row to a listener. Today's row
 * also reads a stored ad-click count from AppPreferences. That count picks between a play icon
 * with an x2 or x4 badge and a done mask. A row that is today with status 1 gets a highlighted
 * background and a repeating shake run by posted callbacks. The view's tag is a shared token, so a
 * rebind or a tap stops that loop.
 */
package com.garvera.winner.ui.missions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import com.garvera.winner.R
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.CheckInBean
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.config.Constant
import com.garvera.winner.common.datetime.CurrencyFormatter
import kotlinx.android.synthetic.main.layout_item_check_in.view.*

class CheckInAdapter(private var checkInList: List<CheckInBean.CheckInData>, private var today:Int) : RecyclerView.Adapter<CheckInAdapter.ViewHolder>() {

    // Stays null until set, so a tap on today's row only logs the analytics event until a listener
    // is attached.
    var onItemListener: OnItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_item_check_in, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return checkInList.size
    }

    // Every visibility, text and image is reset before the branches because a recycled holder
    // keeps whatever the previous row it showed left behind.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val checkInData = checkInList[position]

        holder.itemView.freeCashIcon.visibility =  View.GONE
        if (checkInData.draw_status > 0) {
            holder.itemView.freeCashIcon.visibility =  View.VISIBLE
        }

        //  普通类型的复位
        holder.itemView.iconView.setImageResource(R.mipmap.ic_task_check_in_coins)
        holder.itemView.dayTextView.visibility = View.VISIBLE
        holder.itemView.day_x2.visibility = View.GONE
        LogUtils.debug("update today checkin status:" + checkInData.day)
        holder.itemView.doneMask.visibility = View.GONE
        holder.itemView.maskImg.visibility = View.GONE
        // For today with status 2 or higher, an ad-click count of 0 shows x2. A count of 1 sets x4
        // only when today is at most 7. A count of 2 or more shows the done mask. Below status 2
        // the row keeps the reset look with the today label.
        if(checkInData.day == today) {
            val adClicked = AppPreferences.getInstance().getInt("checkin_ad_click_count",0)
            LogUtils.debug("update today checkin status, adclicked=" + adClicked)
            holder.itemView.dayTextView.text = holder.itemView.context.getString(R.string.today)
            if(checkInData.status >= 2) {
                if(adClicked < 2) {
                    //  尚未领取, 先看广告x2, x4
                    holder.itemView.iconView.setImageResource(R.mipmap.ic_checkin_play)
                    holder.itemView.doneMask.visibility = View.GONE
                    holder.itemView.maskImg.visibility = View.GONE
                    holder.itemView.dayTextView.visibility = View.GONE
                    holder.itemView.day_x2.visibility = View.VISIBLE
                    if(adClicked == 0)  holder.itemView.day_x2.text = "x2"
                    else if(adClicked == 1) {
                        if(today <= 7)   holder.itemView.day_x2.text = "x4"
                    }
                }
                else {
                    //  不可领取
                    holder.itemView.doneMask.visibility = View.VISIBLE
                    holder.itemView.maskImg.visibility = View.VISIBLE
                }
            }
        }
        else {
            holder.itemView.dayTextView.text = holder.itemView.context.getString(R.string.check_in_day, checkInData.day)
            // Other days show the done mask only for status exactly 2, while today's row tests
            // status >= 2.
            holder.itemView.doneMask.visibility = if(checkInData.status == 2) View.VISIBLE else View.GONE
            holder.itemView.maskImg.visibility = if(checkInData.status == 2) View.VISIBLE else View.GONE
        }

        // INVISIBLE rather than GONE keeps the label's layout space. Coin wins when both are
        // positive, and cash is divided by Constant.Main.UNIT before formatting.
        holder.itemView.extraReward.visibility = if (checkInData.extra_coin <= 0 && checkInData.extra_cash <= 0) {
            View.INVISIBLE
        } else {
            if (checkInData.extra_coin > 0) {
                holder.itemView.extraReward.text = checkInData.extra_coin.toString()
            } else {
                holder.itemView.extraReward.text = CurrencyFormatter.formatCurrency(checkInData.extra_cash.toDouble() / Constant.Main.UNIT)
            }
            View.VISIBLE
        }

        holder.itemView.coinTextView.text =  checkInData.coin.toString()
        // Setting clearShake and clearing the animation first ends any shake loop still running on
        // this recycled view before a new one may start.
        holder.itemView.tag = "clearShake"
        holder.itemView.clearAnimation()
        if(checkInData.day == today && checkInData.status == 1 ) {
           holder.itemView.checkInBg.setBackgroundResource(R.drawable.check_can_check_today)
            holder.itemView.redDotView.visibility = View.VISIBLE
            // StringBuilder gives a fresh String instance on each bind, so the identity check in
            // shake tells this loop from an older one even though both tags read shake.
            holder.itemView.tag = StringBuilder("shake").toString()
            shake(holder.itemView)
        } else {
            holder.itemView.checkInBg.setBackgroundResource(R.drawable.bg_check_in_dialog_item)
            holder.itemView.redDotView.visibility = View.GONE
        }
        // Taps on days other than today do nothing; a tap on today stops the shake before
        // forwarding the item.
        holder.itemView.setOnClickListener {
            if(checkInData.day == today){
                holder.itemView.tag = "clearShake"
                holder.itemView.clearAnimation()
                AnalyticsTracker.logEvent("ga_bu_task_checkin_click", "${checkInData.day}")
                onItemListener?.onItemClick(checkInData)
            }
        }
    }


    // Repeats the shake animation every second until the view is tagged "clearShake" or retagged
    private fun shake(view: View) {
        // The tag at call time becomes the token, compared by reference, so a later bind that sets
        // a new tag ends this chain even if another shake starts on the same view.
        val token = view.tag
        // The callback re-posts itself after each animation, so the first shake comes one second
        // after binding and then one per second.
        view.postDelayed({
            if("clearShake"==view.tag || token !== view.tag) {
                return@postDelayed
            }
            val shakeAnim = AnimationUtils.loadAnimation(view.context, R.anim.shake_anim)
            view.startAnimation(shakeAnim)
            shake(view)
        }, 1000)
    }


    // Same effect as assigning onItemListener directly; a later call replaces the earlier
    // listener.
    fun addItemListener(onItemClickListener: OnItemClickListener){
        this.onItemListener = onItemClickListener
    }

    interface OnItemClickListener{
        fun onItemClick(data: CheckInBean.CheckInData)
    }
}
