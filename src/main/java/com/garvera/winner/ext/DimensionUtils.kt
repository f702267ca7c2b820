/*
 * Converts dp to pixels with the application context, as Int or Float, callable statically from
 * Java.
 */
package com.garvera.winner.ext

import com.garvera.winner.common.GlobalApp
import com.garvera.winner.common.utils.DensityUtils

object DimensionUtils {

    @JvmStatic
    fun dpToPx(dp: Int) = DensityUtils.dp2px(GlobalApp.get(), dp)

    @JvmStatic
    fun dpToPxFloat(dp: Int) = DensityUtils.dp2px(GlobalApp.get(), dp).toFloat()

}
