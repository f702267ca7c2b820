/*
 * Shows a modal with a new level and capacity from a SavingPotGetBean, plus a share button that
 * opens an invite dialog and a close button. Callers use bindData, which fills both text views and
 * then shows the dialog.
 */
package com.garvera.winner.ui.piggybank

import android.content.Context
import com.garvera.winner.R
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.SavingPotGetBean
import com.garvera.winner.ui.base.BaseActivity
import com.garvera.winner.ui.common.dialog.InviteFriendDialog
import com.garvera.winner.widget.Modal
import kotlinx.android.synthetic.main.dialog_level_up.view.*

class LevelUpDialog(context: Context) : Modal(context) {
    init {
        setContentView(R.layout.dialog_level_up)
        shareButton.setOnClickListener {
            hide()

            AnalyticsTracker.logEvent("ga_bu_share_piggy_click")

            // The constructor's context is cast to BaseActivity, so this dialog must be built with
            // such an activity or the share click throws ClassCastException.
            InviteFriendDialog(
                context as BaseActivity,
                context.getString(R.string.piggy_invite_tip), 11
            ).show()
        }
        closeButton.setOnClickListener { hide() }
    }

    // Fields are filled before show() so the dialog never appears with empty level or capacity
    // text.
    fun bindData(data: SavingPotGetBean) {
        levelView.text = data.level.toString()
        coinView.text = data.capacity.toString()

        show()
    }
}
