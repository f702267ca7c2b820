/*
 * Keeps a full list and a sub list of check-in days plus a today value starting at 1, inside a
 * FrameLayout usable from code or XML.
 */
package com.garvera.winner.ui.missions

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.garvera.winner.common.bean.CheckInBean

class CheckInDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var allCheckIns: MutableList<CheckInBean.CheckInData> = ArrayList()
    private var subCheckIns: MutableList<CheckInBean.CheckInData> = ArrayList()
    private var today = 1
}
