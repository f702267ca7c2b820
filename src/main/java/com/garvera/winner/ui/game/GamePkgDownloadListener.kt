/*
 * Receives the package download for one game and unpacks it into games/<gameId>. It makes sure a
 * libs folder is filled, and forwards each event to whatever listener
 * GameManager.downloadListeners holds for the URL at that moment. The entry is removed after
 * success or failure so the same URL can be downloaded again.
 */
package com.garvera.winner.ui.game

import android.content.Context
import com.garvera.winner.common.http.DownloadRequest
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.utils.StreamUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class GamePkgDownloadListener(
    private val url: String,
    private val libFile: File,
    private val context: Context,
    private val gameId: String,
    private val cacheFile: File
) : DownloadRequest.DownloadListener {

    override fun onProgress(progress: Int) {
        // When the library archive is missing, progress is scaled to at most 80%, so 50 becomes
        // 40. Otherwise it passes through unchanged.
        GameManager.downloadListeners[url]?.onProgress((progress * if (libFile.exists()) 1f else 0.8f).toInt())
    }

    override fun onSuccess() {
        val gamesDir = File(context.filesDir, "games")
        if (!gamesDir.exists()) {
            gamesDir.mkdir()
        }
        try {
            val gameDir = File(gamesDir, gameId)
            StreamUtils.unzip(FileInputStream(cacheFile), gameDir)
            val libsDir = File(gameDir, "libs")
            if (libsDir.exists()) {
                // A package that ships its own non-empty libs folder needs nothing from the shared
                // archive.
                if (libsDir.list().size != 0) {
                    GameManager.downloadListeners[url]?.onSuccess()
                    GameManager.downloadListeners.remove(url)
                    return
                }
            }
            if (libFile.exists()) {

                try {
                    LogUtils.debugTagged("GameManager", "解压游戏库" + gameId)
                    // The shared game_libs.lgp is unpacked into this game's libs folder. If that
                    // fails, both the partial folder and the archive are removed, so a later
                    // library request downloads the archive again.
                    StreamUtils.unzip(
                        FileInputStream(libFile),
                        libsDir
                    )
                    GameManager.downloadListeners[url]?.onSuccess()
                    GameManager.downloadListeners.remove(url)
                } catch (e: Exception) {
                    libsDir.deleteRecursively()
                    libFile.delete()
                    GameManager.downloadListeners[url]?.onError(e)
                    GameManager.downloadListeners.remove(url)
                }
            } else {
                // Without the shared archive the install cannot be completed, so the load fails
                // with the archive's path.
                GameManager.downloadListeners[url]?.onError(FileNotFoundException(libFile.absolutePath))
                GameManager.downloadListeners.remove(url)
            }
        } catch (e: Exception) {
            GameManager.downloadListeners[url]?.onError(e)
            GameManager.downloadListeners.remove(url)
        }
    }

    override fun onError(error: Throwable) {
        // Only the temporary archive is removed here; the listener entry is cleared after
        // notifying it.
        cacheFile.delete()
        GameManager.downloadListeners[url]?.onError(error)
        GameManager.downloadListeners.remove(url)
    }
}
