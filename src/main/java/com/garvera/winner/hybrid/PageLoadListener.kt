/*
 * Callback contract for page load start, resources, finish and errors.
 */
package com.garvera.winner.hybrid

interface PageLoadListener {

    fun onPageFinished()

    fun onPageStart(url: String?)

    fun onLoadResource()

    fun onLoadError()

}
