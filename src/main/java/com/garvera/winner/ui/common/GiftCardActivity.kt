/*
 * Shows the user's gift cards in a paged list. The first page loads in onCreate, and each further
 * page is requested when scrolling stops with the last row visible. The scroll listener and the
 * fetch callback share page, loadingMore and loadComplete: the listener sets loadingMore and
 * increments page before fetching, and the success callback clears loadingMore and sets
 * loadComplete once a page comes back empty. An empty first page or any error shows the empty
 * layout.
 */
package com.garvera.winner.ui.common

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvera.winner.R
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.GiftCard
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.http.ApiException
import com.garvera.winner.ui.base.BaseActivity
import com.garvera.winner.ui.common.adapter.GiftCardAdapter
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_gift_card.*
import java.util.ArrayList
import java.util.LinkedHashMap

class GiftCardActivity: BaseActivity() {
    var giftAdapter: GiftCardAdapter? = null
    /**
     * After the first page, this same list instance is handed to the adapter, and later pages are
     * appended to it.
     */
    var giftCards: MutableList<GiftCard.GiftCardItem> = ArrayList()
    private var page = 1
    private var loadComplete = false
    /**
     * Blocks a second page request while one is in flight. Only the success callback clears it.
     */
    private var loadingMore = false
    override fun getLayoutId(): Int {
        return R.layout.activity_gift_card
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        giftAdapter = GiftCardAdapter()
        val linearLayoutManager = LinearLayoutManager(context)
        recycleview.setLayoutManager(linearLayoutManager)
        recycleview.setAdapter(giftAdapter)
        recycleview.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acting only on the idle state limits requests to at most one per scroll stop.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadComplete && !loadingMore) {
                    val lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()
                    // True when the final row is on screen. For example, with 20 items and a last
                    // visible position of 19, 19 + 1 == 20, so page 2 is requested. A null adapter
                    // makes the comparison false.
                    if (lastVisiblePosition + 1 == giftAdapter?.getItemCount()) {
                        loadingMore = true
                        page++
                        fetchGiftCards()
                    }
                }
            }
        })
        loadComplete = false
        page = 1
        fetchGiftCards()

        AnalyticsTracker.logPageView("ga_pv_my_giftcard")
    }

    private fun fetchGiftCards() {

        val param = LinkedHashMap<String, Any?>()
        // Sends the current page number, starting at 1.
        param.put("Page", page)
        ApiClient.getApiService().fetchGiftCards(param)
            .bindContext(context)
            .onSuccess(object: Consumer<Any> {
                @Throws(Exception::class)
                override fun accept(giftCardList: Any) {
                    giftCardList as GiftCard
                    loadingMore = false
                    // An empty adapter means this response is the first page to arrive.
                    if (giftAdapter?.getItemCount() == 0) {
                        if (giftCardList.list == null || giftCardList.list.size == 0) {
                            loadComplete = true
                            findViewById<LinearLayout>(R.id.emptyLayout).setVisibility(View.VISIBLE)
                        } else {
                            // Takes the server's list as the backing list; later pages mutate it
                            // with addAll.
                            giftCards = giftCardList.list
                            giftAdapter?.giftCards = giftCards
                            giftAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        if (giftCardList.list == null || giftCardList.list.size == 0) {
                            // An empty later page ends paging and leaves the shown rows as they
                            // are.
                            loadComplete = true
                        } else {
                            giftCards.addAll(giftCardList.list)
                            giftAdapter?.giftCards = giftCards
                            giftAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
            .onError(
                object: Consumer<Any> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Any) {
                        throwable as ApiException
                        // Any error hides the whole list, including pages already shown.
                        recycleview.setVisibility(View.GONE)
                        findViewById<LinearLayout>(R.id.emptyLayout).setVisibility(View.VISIBLE)
                    }
                })
            .execute()

    }

}
