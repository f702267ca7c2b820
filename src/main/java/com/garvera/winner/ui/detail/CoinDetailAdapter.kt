/*
 * Backs the coin detail list with one ad row at position 0 followed by one row per record, so each
 * record's adapter position is its list index plus one. Both view holders read the shared
 * coinDetail list in bindData, which onBindViewHolder forwards to. setCoinDetails replaces that
 * list and addCoinDetails appends to it, and each is followed by a full notifyDataSetChanged.
 */
package com.garvera.winner.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.garvera.winner.R
import com.garvera.winner.ad.NativeAdLoader
import com.garvera.winner.adlibrary.AdSize
import com.garvera.winner.common.bean.CoinDetailBean
import com.garvera.winner.common.datetime.EventTracker

class CoinDetailAdapter : RecyclerView.Adapter<CoinDetailAdapter.BaseViewHolder>() {

    private var TYPE_AD = 0
    private val TYPE_ITEM = 1
    private var coinDetail: MutableList<CoinDetailBean.Detail> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == TYPE_AD) {
            val holder = LayoutInflater.from(parent.context).inflate(R.layout.item_coindetail_ad, parent, false)
            AdViewHolder(holder)
        } else {
            val holder = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_coin_detail, parent, false)
            ItemViewHolder(holder)
        }

    }

    override fun getItemCount(): Int {
        // The extra row is the ad, counted even when there are no records, so the count is never
        // below 1.
        return coinDetail.size + 1
    }

    /**
     * Only position 0 gets the ad type; every other position is a record.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_AD
        } else {
            TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bindData(position)
    }

    fun setCoinDetails(list: List<CoinDetailBean.Detail>) {
        if (coinDetail == null) {
            coinDetail = list.toMutableList()
        } else {
            coinDetail.clear()
            coinDetail.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun addCoinDetails(list: List<CoinDetailBean.Detail>) {
        if (list.size > 0) {
            coinDetail.addAll(list)
        }
        // Called even for an empty list, so the visible rows are rebound either way.
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bindData(position: Int) {

            // Subtracts one to skip the ad row, so adapter position 1 shows record 0.
            val detail = coinDetail[position - 1]
            itemView.findViewById<TextView>(R.id.tvCoin).text = detail.symbol + detail.coin + " Coins"

            itemView.findViewById<TextView>(R.id.tvTime).text = detail.date

            itemView.findViewById<TextView>(R.id.tvReward).text = detail.name

        }
    }

    inner class AdViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bindData(position: Int) {
            // Runs on each bind of the ad row, so the ad is loaded and its placement tracked again
            // whenever that row is rebound.
            NativeAdLoader.loadNativeAd(
                    itemView.findViewById<CardView>(R.id.ad_container),
                    AdSize.SMART_BANNER,
                    "game_banner",
                    "coindetails_banner",
                    false,
                    false
            )
            EventTracker.trackAdPlacement("coindetails_banner")
        }
    }

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindData(position: Int)
    }

}
