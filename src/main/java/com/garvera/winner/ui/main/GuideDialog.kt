/*
 * Shows a full-screen tip dialog over a 0.85 dim whose single button closes it and logs a continue
 * event.
 */
package com.garvera.winner.ui.main

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.garvera.winner.R
import com.garvera.winner.common.AnalyticsTracker

/**
 * 引导类
 */
class GuideDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_guide_5)
        //设置宽度全屏
        window?.also {
            it.setDimAmount(0.85f)
            // The transparent background together with the MATCH_PARENT layout leaves the whole
            // screen to the layout's own drawing.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        findViewById<TextView>(R.id.button).setOnClickListener {
            dismiss()
            AnalyticsTracker.logEvent("ga_bu_guide_lotto_tipspopup_continue")
        }
    }

}
