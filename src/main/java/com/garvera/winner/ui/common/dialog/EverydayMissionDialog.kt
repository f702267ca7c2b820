/*
 * Runs an activity styled as a full-screen dialog for one daily mission. show() serializes the
 * mission into the "item" extra, and onCreate reads it back. The mission's name and progress are
 * displayed, plus a close button and a button handled by FreeCashClickListener. onCreate sets the
 * item's mission_status to 1, and onResume closes the activity if that status no longer equals 1.
 * If the extra is missing or of another type, the activity finishes at once.
 */
package com.garvera.winner.ui.common.dialog

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garvera.winner.R
import com.garvera.winner.common.bean.EveryDayMission
import com.garvera.winner.ui.base.BaseActivity

class EverydayMissionDialog : BaseActivity() {

    private var item: EveryDayMission.MissionItem? = null

    companion object {

        @JvmStatic
        fun show(context: Context, item: EveryDayMission.MissionItem) {
            start(context, item)
        }

        private fun start(context: Context, item: EveryDayMission.MissionItem) {
            val intent = Intent(context, EverydayMissionDialog::class.java)
            intent.putExtra("item", item)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.run {
            // A color value of 0 is fully transparent, so only the layout's own content is drawn
            // over the previous screen.
            setBackgroundDrawable(ColorDrawable(0))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        setContentView(R.layout.dialog_everyday_mission)

        // The safe cast yields null for a missing or mismatched extra, which sends control to the
        // finish branch below.
        item = intent?.getSerializableExtra("item") as? EveryDayMission.MissionItem

        item?.run {
            mission_status = 1

            val nameView = findViewById<TextView>(R.id.nameView)
            nameView.text = extend.mission_name

            val progressView = findViewById<TextView>(R.id.progressView)
            // Shows the progress as a fraction. For example, current_progress 3 and max_progress 5
            // display as "3/5".
            progressView.text = current_progress.toString() + "/" + max_progress.toString()

            val closeButton = findViewById<ImageView>(R.id.closeButton)
            closeButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })

            val freeCashButton = findViewById<TextView>(R.id.freeCashButton)
            // Inside run, this is the mission item, so the listener gets both the item and this
            // activity.
            freeCashButton.setOnClickListener(FreeCashClickListener(this, this@EverydayMissionDialog))
        } ?: run {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        item?.run {
            // Because onCreate sets the status to 1, this only finishes the activity if something
            // has set the item's status to another value since then.
            if (mission_status != 1) {
                finish()
            }
        }
    }
}
