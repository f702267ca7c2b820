/*
 * Shows a list of gift cards, each row displaying an amount and either a "get" button or the
 * redeemed card code with a copy button. Rows are bound from the mutable giftCards list. Tapping
 * "get" requests a code from the API for that card id. On success the code is written into the
 * same list item and every row is rebound, so that row switches to the code view. Copying is
 * handled by GiftCardCopyListener, and request errors by the shared GiftCardErrorHandler.
 */
package com.garvera.winner.ui.common.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvera.winner.R
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.CommonResultBean
import com.garvera.winner.common.bean.GiftCard
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.datetime.ViewEffects
import io.reactivex.functions.Consumer

class GiftCardAdapter : RecyclerView.Adapter<GiftCardAdapter.GiftCardViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter, so callers must trigger a refresh
     * themselves; items are mutated in place when a code is claimed.
     */
    var giftCards: MutableList<GiftCard.GiftCardItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftCardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_gift_card_item, parent, false)
        return GiftCardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return giftCards.size
    }

    override fun onBindViewHolder(holder: GiftCardViewHolder, position: Int) = holder.bind(giftCards[position])

    /**
     * Holders are recycled, so bind must reset both visibility states and both click listeners on
     * every call.
     */
    inner class GiftCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var dollarTextView: TextView = view.findViewById(R.id.numTextView)
        var getButton: TextView = view.findViewById(R.id.getButton)
        var cardNumberTextView: LinearLayout = view.findViewById(R.id.cardNumberView)
        var cardIdTextView: TextView = view.findViewById(R.id.cardIdTextView)
        var copyButton: TextView = view.findViewById(R.id.copyButton)

        init {
            ViewEffects.enablePressEffect(copyButton)
            ViewEffects.enablePressEffect(getButton)
        }

        fun bind(card: GiftCard.GiftCardItem) {
            // The displayed figure is amount divided by 100; the same quotient is sent as the
            // analytics value when "get" is tapped.
            dollarTextView.text = "$" + card.amount / 100

            // An empty or null card_code means the card has not been claimed yet: only the get
            // button shows. Otherwise only the code row shows.
            if (TextUtils.isEmpty(card.card_code)) {
                getButton.visibility = View.VISIBLE
                cardNumberTextView.visibility = View.GONE
            } else {
                getButton.visibility = View.GONE
                cardNumberTextView.visibility = View.VISIBLE

                cardIdTextView.text = String.format(itemView.context.getString(R.string.gift_card_id, card.card_code))
            }

            // A new listener is created on each bind so it copies the code of the card currently
            // shown in this recycled holder.
            copyButton.setOnClickListener(GiftCardCopyListener(card))

            getButton.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    AnalyticsTracker.logEvent("ga_bu_mycard_get", (card.amount / 100).toString())

                    val map: MutableMap<String, Any> = mutableMapOf(
                            Pair("card_id", card.id),
                    )

                    // The request shows a loading indicator tied to the row's context. Failures
                    // are shown as a toast by the shared handler, and the row is left as it was.
                    ApiClient.getApiService().getGiftCard(map)
                            .withLoading(itemView.context)
                            .onSuccess(object : Consumer<CommonResultBean> {

                                override fun accept(bean: CommonResultBean) {
                                    // A success that carries an empty code changes nothing, so the
                                    // get button stays visible and the user can try again.
                                    if (!TextUtils.isEmpty(bean.card_code)) {
                                        card.card_code = bean.card_code
                                        // The whole list is rebound instead of one position, which
                                        // redraws this row with the stored code.
                                        notifyDataSetChanged()
                                    }
                                }
                            })
                            .onError(GiftCardErrorHandler.errorHandler)
                            .execute()
                }
            })
        }
    }
}
