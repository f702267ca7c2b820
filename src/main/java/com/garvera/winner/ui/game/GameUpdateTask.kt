/*
 * Ensures a game is installed at its configured version and reports the result to a
 * GameLoadCallback. It reads info.json and downloads the shared library. It then either downloads
 * and unpacks a newer package or reuses the installed one, and finally resolves the index URI.
 * Every listener call is posted through RunnableScheduler.runOnMainThread, with progress split
 * into 0–20 for the library and 20–100 for the package.
 */
package com.garvera.winner.ui.game

import android.content.Context
import com.garvera.winner.common.bean.HomeConfigBean.HomeConfig
import com.garvera.winner.common.http.DownloadRequest
import com.garvera.winner.common.rx.RunnableScheduler
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.utils.StreamUtils
import java.io.File
import java.io.FileInputStream

internal class GameUpdateTask(
    private val context: Context,
    private val config: HomeConfig,
    private val listener: GameManager.GameLoadCallback
) : Runnable {
    override fun run() {
        // Read before the library download starts; the nested onSuccess reassigns it after the
        // package is unpacked.
        var gameInfo = GameManager.readLocalGameInfo(context, config.game_id)
        GameManager.downloadGameLibrary(context, object : DownloadRequest.DownloadListener {
            override fun onProgress(progress: Int) {
                RunnableScheduler.runOnMainThread(Runnable {
                    // Library progress fills the first fifth, so 50 reports as 10.
                    listener.onProgress((0.2f * progress).toInt())
                })
            }

            override fun onSuccess() {
                // A higher configured version with a package URL means an update. Version 3
                // against a local 2 fetches the package, while equal versions reuse the installed
                // files.
                if (config.version > gameInfo.version && !config.pkg_url.isNullOrEmpty()) {
                    RunnableScheduler.runOnMainThread(Runnable {
                        listener.onProgress(20)
                    })

                    LogUtils.debugTagged("GameManager", "下载并更新游戏" + config.game_id)
                    GameManager.downloadGameFromNetwork(
                        context,
                        config.pkg_url,
                        config.game_id,
                        object : DownloadRequest.DownloadListener {
                            override fun onProgress(progress: Int) {
                                RunnableScheduler.runOnMainThread(Runnable {
                                    // Package progress fills 20–100, so 50 reports as 60. If
                                    // game_libs.lgp were absent, GamePkgDownloadListener would
                                    // already have scaled 100 to 80, which arrives here as 84.
                                    listener.onProgress((0.8f * progress).toInt() + 20)
                                })
                            }

                            override fun onSuccess() {
                                gameInfo = GameManager.readLocalGameInfo(context, config.game_id)
                                // Keeps info.json at the configured version even when the unpacked
                                // package carried a different one.
                                if (gameInfo.version != config.version) {
                                    gameInfo.game_id  = config.game_id
                                    gameInfo.version = config.version
                                    GameManager.saveLocalGameInfo(context, gameInfo)
                                }
                                // An empty result is passed on as is, and GameLaunchCallback turns
                                // it into an error.
                                val indexUri = GameManager.findLocalGameUri(context, config.game_id)
                                RunnableScheduler.runOnMainThread(Runnable {
                                    listener.onSuccess(indexUri)
                                })
                            }

                            override fun onError(error: Throwable) {
                                RunnableScheduler.runOnMainThread(Runnable {
                                    listener.onError(error)
                                })
                            }
                        })
                    return
                }

                RunnableScheduler.runOnMainThread(Runnable {
                    listener.onProgress(100)
                })

                val gamesDir = File(context.filesDir, "games")
                val gameDir = File(gamesDir, config.game_id)
                val libsDir = File(gameDir, "libs")
                val libFile = File(context.filesDir, "game_libs.lgp")
                // Only a missing libs folder triggers unpacking the shared archive; an existing
                // folder, even an empty one, is left alone.
                if (!libsDir.exists()) {
                    LogUtils.debugTagged("GameManager", "解压游戏库" + config.game_id)
                    try {
                        StreamUtils.unzip(FileInputStream(libFile), libsDir)
                    } catch (e: Exception) {
                        // The partial folder is removed so a later run retries the unpack, and the
                        // exception then propagates to whoever invoked this onSuccess.
                        libsDir.deleteRecursively()
                        throw e
                    }
                }
                val indexUri = GameManager.findLocalGameUri(context, config.game_id)
                RunnableScheduler.runOnMainThread(Runnable {
                    listener.onSuccess(indexUri)
                })
            }

            override fun onError(error: Throwable) {
                RunnableScheduler.runOnMainThread(Runnable {
                    listener.onError(error)
                })
            }
        })
    }
}
