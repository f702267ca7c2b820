/*
 * Shows a horizontally scrolling row of image cards, one per entry in configs, at a height fixed
 * in init. Each card loads its image through ReferViewHelper or Glide depending on the entry type,
 * and reports taps through itemClickListener. While attached, a "onMainTabSelected" EventBus
 * string event triggers a delayed scroll that advances the row or wraps it back to the start.
 */
package com.garvera.winner.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garvera.winner.R
import com.garvera.winner.ext.DimensionUtils
import com.garvera.winner.common.bean.HomeConfigBean
import com.garvera.winner.common.datetime.ReferViewHelper
import com.garvera.winner.common.datetime.ViewEffects
import com.garvera.winner.common.utils.DensityUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NewCarouselView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigning a new list is what refreshes the row. The adapter and the item decoration both
     * read this field on every call.
     */
    var configs: List<HomeConfigBean.HomeConfig> = ArrayList()
        set(value) {
            field = value
            adapter.notifyDataSetChanged()
        }

    val recyclerView = RecyclerView(context)
    var itemClickListener: (Int) -> Unit = {}

    val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder> = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = AppCompatImageView(context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.layoutParams = RecyclerView.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun getItemCount(): Int {
            return configs.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val imageView = holder.itemView as ImageView
            // Only entries whose type is exactly "HomeCarouselRefer" go through ReferViewHelper.
            // All others load cover with Glide, showing the same small image while loading and on
            // failure.
            if ("HomeCarouselRefer" == configs[position].type) {
                ReferViewHelper.loadReferIcon(configs[position].url, configs[position].cover, imageView)
            } else {
                Glide.with(imageView).load(configs[position].cover)
                    .placeholder(R.mipmap.img_card_unloaded_small)
                    .error(R.mipmap.img_card_unloaded_small)
                    .into(imageView)
            }

            ViewEffects.enablePressEffect(imageView)
            // The position is captured at bind time, so the listener is replaced on each rebind to
            // keep it matching the card.
            imageView.setOnClickListener { itemClickListener(position) }
        }
    }

    init {
        // Height keeps the 494x180 card ratio at 90% of half the screen width
        val screenSize = DensityUtils.getScreenWidth(context)
        val itemWidth = (screenSize / 2) - DimensionUtils.dpToPx(15)
        // Example: with a 1080 px screen and dpToPx(15) giving 45, itemWidth is 495 and height is
        // 495 × 0.9 × 180 / 494 ≈ 162.3, truncated to 162 px.
        val height = itemWidth * 0.9f * 180 / 494

        // With clipping off here and on the RecyclerView, cards can draw into the 4 dp side
        // padding while scrolling.
        clipToPadding = false
        clipChildren = false

        recyclerView.layoutParams = LayoutParams(MATCH_PARENT, height.toInt())
        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false

        recyclerView.setPadding(
            DimensionUtils.dpToPx(4),
            0,
            DimensionUtils.dpToPx(4),
            0
        )

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val holder = parent.getChildViewHolder(view)
                // Only the card at the last position gets no trailing 10 dp gap.
                if (holder != null && holder.adapterPosition == configs.size - 1) {
                    outRect.set(0, 0, 0, 0)
                } else {
                    outRect.set(0, 0, DimensionUtils.dpToPx(10), 0)
                }
            }
        })

        addView(recyclerView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(eventType: String) {
        // Any other string is ignored.
        if ("onMainTabSelected" == eventType) postDelayed({ this.scrollToNextItem() }, 500)
    }

    fun scrollToNextItem() {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val pos = layoutManager.findLastCompletelyVisibleItemPosition()

        // Example with 6 configs: if card 1 is the last fully visible, newPos 3 is scrolled to. If
        // card 4 is, newPos 6 passes index 5, so it wraps to 0. With no fully visible card the
        // layout manager returns -1, giving 1.
        val newPos = pos + 2

        if (newPos <= configs.size - 1) recyclerView.smoothScrollToPosition(newPos)
        else recyclerView.smoothScrollToPosition(0)
    }
}
