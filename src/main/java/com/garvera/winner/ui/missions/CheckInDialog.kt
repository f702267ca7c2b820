/*
 * Shows a non-cancelable check-in popup that lists check-in days in a four-column grid. The
 * secondary constructor runs the primary one first, so the layout, window styling and button
 * handlers exist before it fills the grid from a copy of the visible days. The close button logs
 * an analytics event and dismisses, while the check button only forwards to onCheckCallback.
 */
package com.garvera.winner.ui.missions

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvera.winner.R
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.CheckInBean.CheckInData

class CheckInDialog(context: Context) : Dialog(context) {
    private var allDays: List<CheckInData> = ArrayList()
    /**
     * Defaults to 1 and is replaced by the coinBox argument before being handed to the grid
     * adapter.
     */
    private var checkedDay: Int = 1
    private var visibleDays: List<CheckInData> = ArrayList()
    var onCheckCallback: (() -> Unit)? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_check_in_alert)

        window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            setDimAmount(0.7f)
        }
        // Back presses and outside touches do not close the dialog, so among the handlers here
        // only the close button dismisses it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            AnalyticsTracker.trackEventWithLabel("ga_pv_HomePage", "ga_bu_home_checkinpopup_close_click")
            dismiss()
        }

        findViewById<Button>(R.id.checkButton).setOnClickListener {
            // The dialog stays open; whatever follows is left to the callback owner.
            onCheckCallback?.invoke()
        }
    }

    constructor(context: Context, allList: List<CheckInData>, list: List<CheckInData>, coinBox: Int) : this(context) {
        // Copies are taken, so later changes to the caller's lists do not reach the grid.
        visibleDays = list.toMutableList()
        allDays = allList.toMutableList()
        checkedDay = coinBox

        findViewById<RecyclerView>(R.id.checkRecyclerView).layoutManager = GridLayoutManager(context, 4)
        val adapter = CheckInDialogAdapter(visibleDays, checkedDay)
        findViewById<RecyclerView>(R.id.checkRecyclerView).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
