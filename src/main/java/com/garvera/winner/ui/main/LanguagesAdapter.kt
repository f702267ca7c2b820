/*
 * Lists language names in a RecyclerView, marking the row at selectIndex with a visible check icon
 * and blue text and every other row with a hidden icon and grey text. A tap on a row is passed as
 * its position to the listener set through setOnItemClickListener.
 */
package com.garvera.winner.ui.main

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvera.winner.R
import java.util.ArrayList

class LanguagesAdapter(
    private var languages: ArrayList<String>, private var selectIndex: Int)
    : RecyclerView.Adapter<LanguagesAdapter.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : LanguagesAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_item_language, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(holder: LanguagesAdapter.ViewHolder, position: Int) {
        val lang = languages[position]
        holder.itemView.findViewById<TextView>(R.id.tvLanguage).text = lang
        holder.itemView.findViewById<ImageView>(R.id.ivChoose).visibility = View.INVISIBLE
        // Both branches set icon and colour, since a recycled row may still carry the other state
        // from an earlier bind.
        if (position == selectIndex) {
            holder.itemView.findViewById<ImageView>(R.id.ivChoose).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvLanguage)
                .setTextColor(Color.parseColor("#58A7FF"))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivChoose).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvLanguage)
                .setTextColor(Color.parseColor("#595959"))
        }
        // The listener captures the position of this bind; nothing in this class changes
        // selectIndex, so a tap only reports the position and does not move the check mark.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_language_item).setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

}
