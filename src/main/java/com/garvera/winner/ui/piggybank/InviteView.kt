/*
 * Shows the piggy bank's coin speed as text at the bottom, with a horizontal list of invite items
 * from an InviteAdapter above it. bindData turns one SavingPotBean into the item list: the user's
 * own profile, then an active boost card if there is one, then the friends, then blank profiles to
 * fill five friend slots. It also tells the adapter whether the pot is full before refreshing.
 */
package com.garvera.winner.ui.piggybank

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvera.winner.R
import com.garvera.winner.common.bean.SavingPotBean
import com.garvera.winner.ext.DimensionUtils

@SuppressLint("SetTextI18n")
class InviteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val textView = TextView(context)
    val recyclerView = RecyclerView(context)
    val adapter = InviteAdapter()

    init {
        addView(textView)
        addView(recyclerView)

        textView.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            it.bottomMargin = DimensionUtils.dpToPx(5)
        }
        textView.setTextColor(0xFF74221C.toInt())
        textView.textSize = 9f

        recyclerView.setPadding(DimensionUtils.dpToPx(12), DimensionUtils.dpToPx(28), 0, 0)
        recyclerView.clipChildren = false
        // Turning both flags off lets items draw outside their own bounds and into the list's
        // padding.
        recyclerView.clipToPadding = false
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    fun bindData(data: SavingPotBean) {
        textView.text = context.getString(R.string.coin_speed, data.speed)
        val items = ArrayList<SavingPotBean.Profile>()
        items.add(data.self)
        // The card is added only when its speed is positive and its end_time, in seconds, has not
        // yet passed.
        if (data.cards.speed > 0 && data.cards.end_time * 1000 >= System.currentTimeMillis()) {
            items.add(SavingPotBean.Profile().also {
                it.user_name = "Lucky"
                it.speed = data.cards.speed
                it.begin_time = data.cards.begin_time
                it.end_time = data.cards.end_time
            })
        }
        data.friends?.run {
            items.addAll(this)
        }

        // Pads the friend part to five: with 2 friends the loop runs from 3 down to 1 and adds
        // three blank profiles, with null friends it adds five, and with five or more it adds
        // none.
        if ((data.friends?.size ?: 0) < 5) {
            for (i in 5 - (data.friends?.size ?: 0) downTo 1) {
                items.add(SavingPotBean.Profile())
            }
        }
        adapter.friends = items
        // This is set before notifyDataSetChanged because every bind reads it.
        adapter.isFull = data.current_coin >= data.capacity
        adapter.notifyDataSetChanged()
    }

}
