/*
 * Draws a rounded progress bar split into equal-width segments, where segments holds ascending
 * cumulative thresholds and progress is measured against them. Setting segments derives each
 * segment's own range into segmentMaxs, and setting progress redraws. onDraw asks
 * findCurrentSegmentIndex which segment progress falls in and how far into it, then fills earlier
 * segments fully and the current one in proportion.
 */
package com.garvera.winner.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class SegmentProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    
    private val backgroundPaint = Paint()
    private val foregroundPaint = Paint()
    
    
    private val cornerRadius = dpToPx(5f).toFloat()
    
    /**
     * Must be non-empty, since value[0] is read. Example: [10, 30, 60] gives segmentMaxs [10, 20,
     * 30].
     */
    var segments: MutableList<Int> = mutableListOf()
        set(value) {
            field = value
            segmentMaxs.clear()
            segmentMaxs.add(value[0])
            for (i in 0 until value.size - 1) {
                segmentMaxs.add(value[i + 1] - value[i])
            }
        }
    var segmentMaxs: MutableList<Int> = mutableListOf()
    
    init {
        backgroundPaint.flags = Paint.ANTI_ALIAS_FLAG
        backgroundPaint.color = Color.parseColor("#3D1A00")
        backgroundPaint.strokeCap = Paint.Cap.ROUND
        backgroundPaint.strokeJoin = Paint.Join.ROUND
        backgroundPaint.strokeWidth = dpToPx(5f).toFloat()
        
        foregroundPaint.flags = Paint.ANTI_ALIAS_FLAG
        foregroundPaint.color = Color.parseColor("#FFEB43")
        foregroundPaint.strokeCap = Paint.Cap.ROUND
        foregroundPaint.strokeJoin = Paint.Join.ROUND
        foregroundPaint.strokeWidth = dpToPx(5f).toFloat()
    }
    

    /**
     * The progress setter resets this to the raw value, and findCurrentSegmentIndex subtracts the
     * previous threshold when index ≥ 1.
     */
    var currentSegmentProgress = 0
    
    private val rect = RectF()
    /**
     * Reset to 0 once progress reaches the last threshold. That reset only affects the next draw,
     * since segmentsWidth is computed first.
     */
    var progressPadding = 0
    
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        rect[0f, 0f, width.toFloat()] = height.toFloat()
        canvas?.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint)
        
        rect.right = 0f
        canvas?.drawRoundRect(rect, cornerRadius, cornerRadius, foregroundPaint)
        
        if (segments.isNotEmpty()) {
            val segmentsWidth = (width - progressPadding) / segments.size
            val segmentIndex = findCurrentSegmentIndex()
            for (index in 0 until segmentIndex) {
                rect.right = (segmentsWidth * (index + 1)).toFloat()
                canvas?.drawRoundRect(rect, cornerRadius, cornerRadius, foregroundPaint)
            }
            val lastSegmentMax = segmentMaxs.get(segmentIndex)
            // Skips the partial fill rather than dividing by a zero-length segment.
            if (0 == lastSegmentMax) return
            
            // Example: segments [10, 30, 60], width 300, progress 25 gives index 1 and 15 into it,
            // so right is 100 + 100 / 20 × 15 = 175. At progress 60 the raw value stays: 200 + 100
            // / 30 × 60 = 400, clamped to 300.
            val lastSegmentWidth =
                (segmentsWidth * segmentIndex) + (segmentsWidth / lastSegmentMax.toFloat() * currentSegmentProgress)
            if (lastSegmentWidth > width) rect.right = width.toFloat()
            else rect.right = lastSegmentWidth
            
            canvas?.drawRoundRect(rect, cornerRadius, cornerRadius, foregroundPaint)
        }
    }
    
    
    private fun findCurrentSegmentIndex(): Int {
        val progress = progress
        if (progress >= segments.last()) {
            progressPadding = 0
            return segments.size - 1
        }
        var index = 0
        for (i in 0 until segments.size - 1) {
            // Later matches overwrite earlier ones, so progress 30 matches i = 0 and i = 1 and
            // lands in segment 2 with zero inside it.
            if (segments.get(i) <= progress && segments.get(i + 1) >= progress) {
                index = i + 1
            }
        }
        if (index >= 1) {
            currentSegmentProgress = progress - segments.get(index - 1)
        }
        return index
    }
    
    var progress = 0
        set(progress) {
            field = progress
            this.currentSegmentProgress = progress
            invalidate()
        }
    
    private fun dpToPx(dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }
}
