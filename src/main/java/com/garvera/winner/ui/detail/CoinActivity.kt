/*
 * Shows a paged list of coin detail records, requesting page 1 on creation and further pages as
 * the user scrolls to the end. The scroll listener and loadData share page, loadingMore and
 * loadComplete: the listener sets loadingMore and advances page before each request, and the
 * request's finally step clears loadingMore so another page can be asked for. An empty page sets
 * loadComplete, which stops all further scroll-triggered requests.
 */
package com.garvera.winner.ui.detail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvera.winner.R
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.CoinDetailBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_coin.*
import java.util.WeakHashMap

class CoinActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_coin

    /**
     * True while a next-page request is in flight; it keeps the scroll listener from starting a
     * second one.
     */
    private var loadingMore = false
    /**
     * Set once the server returns an empty page; after that no more pages are requested.
     */
    private var loadComplete = false

    private var page = 1
    private var adapter: CoinDetailAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.logEvent("ga_pv_coin_detail")
        recyclerview.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        layoutManager = LinearLayoutManager(this)
        recyclerview.layoutManager = layoutManager
        adapter = CoinDetailAdapter()
        recyclerview.adapter = adapter
        recyclerview.adapter?.notifyDataSetChanged()
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadComplete && !loadingMore) {
                    // Fires only when the final adapter row is on screen; with 20 records plus the
                    // adapter's leading ad row, itemCount is 21, so the last visible position must
                    // be 20.
                    if (layoutManager!!.findLastVisibleItemPosition() + 1 == adapter?.itemCount) {
                        loadingMore = true
                        // Incremented before loadData because loadData reads page to build the
                        // request.
                        page++
                        loadData()
                    }
                }
            }
        })
        loadComplete = false
        page = 1
        loadData()
    }

    private fun loadData() {
        val params = WeakHashMap<String, Any>()
        params["page"] = page
        ApiClient.getApiService().coinDetail(params)
                .bindLifecycle(this)
                .onSuccess {
                    if (adapter?.itemCount == 0) {
                        if (it.list == null || it.list.size == 0) {
                            loadComplete = true
                            emptyLayout.visibility = View.VISIBLE
                        } else {
                            adapter?.setCoinDetails(it.list)
                        }
                    } else {
                        if (it.list == null || it.list.size == 0) {
                            loadComplete = true
                        } else {
                            adapter?.addCoinDetails(it.list)
                        }
                    }
                }
                .onError {
                    // A failed next page rolls page back so the following scroll retries the same
                    // page; a failed first page shows the empty layout instead.
                    if (page > 1) {
                        page--
                    } else {
                        emptyLayout.visibility = View.VISIBLE
                    }
                }
                .onFinally {
                    loadingMore = false
                }
                .execute()

    }
}
