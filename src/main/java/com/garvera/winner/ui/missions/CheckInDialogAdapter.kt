/*
 * Binds check-in days for a dialog list with no click handling. Each row's icon and coin-label
 * colors are chosen by status, and its background and day label by whether its day equals the
 * today value passed in.
 */
package com.garvera.winner.ui.missions

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvera.winner.R
import com.garvera.winner.common.bean.CheckInBean
import kotlinx.android.synthetic.main.layout_item_check_in_dialog_new.view.*

class CheckInDialogAdapter(private var subList: List<CheckInBean.CheckInData>, private var today:Int) : RecyclerView.Adapter<CheckInDialogAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val view = inflater.inflate(R.layout.layout_item_check_in_dialog_new, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subList.size
    }

    // Both branches of each if set the same views, so a recycled holder never keeps the look of a
    // previous row.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val checkInData = subList[position]

        // Only status exactly 2 gets the done icon and white label background; any other status,
        // including values above 2, gets the coin style.
        if(checkInData.status == 2) {
            holder.itemView.checkInImageView.setImageResource(R.mipmap.check_in_done)
            holder.itemView.coinTextView.setBackgroundColor(Color.WHITE)
            holder.itemView.coinTextView.setTextColor(Color.parseColor("#F37800"))
        }
        else {
            holder.itemView.checkInImageView.setImageResource(R.mipmap.check_in_coin)
            holder.itemView.coinTextView.setBackgroundResource(R.drawable.check_in_coin_bg)
            holder.itemView.coinTextView.setTextColor(Color.parseColor("#666666"))
        }

        if(checkInData.day == today) {
            holder.itemView.contentView.setBackgroundResource(R.drawable.check_in_selected_bg)
            holder.itemView.dayTextView.text = holder.itemView.context.getString(R.string.today)
        }
        else {
            // The day number is passed as a format argument, so day 3 fills check_in_day with 3.
            holder.itemView.dayTextView.text = holder.itemView.context.getString(R.string.check_in_day, checkInData.day)
            holder.itemView.contentView.setBackgroundResource(R.drawable.check_in_normal_bg)
        }

        holder.itemView.coinTextView.text = checkInData.coin.toString()
    }
}
