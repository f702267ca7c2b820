/*
 * Holds one inflated invite item view for InviteAdapter.
 */
package com.garvera.winner.ui.piggybank

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class InviteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
