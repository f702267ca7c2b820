/*
 * Passes the shared library download's events to every listener queued in
 * GameManager.libDownloadListeners. The set is cleared on success or failure, so the next
 * downloadGameLibrary call starts a new download.
 */
package com.garvera.winner.ui.game

import com.garvera.winner.common.http.DownloadRequest
import java.io.File

class GameLibDownloadListener(private val libFile: File) :
    DownloadRequest.DownloadListener {

    override fun onProgress(progress: Int) {
        for (l in GameManager.libDownloadListeners) {
            l.onProgress(progress)
        }
    }

    override fun onSuccess() {
        for (l in GameManager.libDownloadListeners) {
            l.onSuccess()
        }
        GameManager.libDownloadListeners.clear()
    }

    override fun onError(error: Throwable) {
        // The partial file is deleted so that a later call does not treat it as a finished
        // library.
        libFile.delete()
        for (l in GameManager.libDownloadListeners) {
            l.onError(error)
        }
        GameManager.libDownloadListeners.clear()
    }
}
