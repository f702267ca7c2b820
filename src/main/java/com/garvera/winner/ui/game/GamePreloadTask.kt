/*
 * Preloads one game in the background without reporting anything. It first ensures the shared
 * library archive. It then downloads the package only when the configured version is newer than
 * info.json and a pkg_url is set. Progress and errors are ignored at both stages, so a failed
 * preload leaves no trace beyond any deleted partial files.
 */
package com.garvera.winner.ui.game

import android.content.Context
import com.garvera.winner.common.bean.HomeConfigBean
import com.garvera.winner.common.http.DownloadRequest
import com.garvera.winner.common.utils.LogUtils

internal class GamePreloadTask(
    private val context: Context,
    private val config: HomeConfigBean.HomeConfig
) : Runnable {
    override fun run() {
        GameManager.downloadGameLibrary(context, object : DownloadRequest.DownloadListener {
            override fun onSuccess() {
                // Read only after the library is ready; the version comparison decides whether a
                // package download is needed at all.
                var gameInfo = GameManager.readLocalGameInfo(context, config.game_id)
                if (config.version > gameInfo.version && !config.pkg_url.isNullOrEmpty()) {
                    LogUtils.debugTagged("GameManager", "开始预加载" + config.game_id)
                    GameManager.downloadGameFromNetwork(
                        context,
                        config.pkg_url,
                        config.game_id,
                        object : DownloadRequest.DownloadListener {
                            override fun onProgress(progress: Int) {

                            }

                            override fun onSuccess() {
                                // info.json is read again because the unpacked package may have
                                // replaced it. If its version differs from config, for example 2
                                // when config says 3, it is rewritten with config's id and version
                                // so the next comparison sees the game as current.
                                gameInfo = GameManager.readLocalGameInfo(context, config.game_id)
                                if (gameInfo.version != config.version) {
                                    gameInfo.game_id = config.game_id
                                    gameInfo.version = config.version
                                    GameManager.saveLocalGameInfo(context, gameInfo)
                                }
                            }

                            override fun onError(error: Throwable) {

                            }
                        })
                }
            }

            override fun onError(error: Throwable) {

            }

            override fun onProgress(progress: Int) {

            }
        })
    }
}
