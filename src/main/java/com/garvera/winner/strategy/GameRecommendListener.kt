/*
 * A single-method callback that receives an index, which may be null.
 */
package com.garvera.winner.strategy

fun interface GameRecommendListener {
    fun onResult(index: Int?)
}
