/*
 * Turns the package-download outcome for one launched game into GameManager state and calls to the
 * caller's optional listener. Every progress event is stored in GameManager.gameProgress under the
 * game id, but the listener only hears events while GameManager.currentGameId still equals this
 * game. A non-empty index URI clears currentGameId and opens the game activity, and every error
 * path removes the progress entry.
 */
package com.garvera.winner.ui.game

import android.content.Context
import com.garvera.winner.common.bean.HomeConfigBean.HomeConfig
import com.garvera.winner.common.utils.LogUtils

class GameLaunchCallback(
    private val config: HomeConfig,
    private val listener: GameManager.GameLoadCallback?,
    private val context: Context
) : GameManager.GameLoadCallback {
    override fun onProgress(progress: Int) {
        LogUtils.debugTagged("GameManager", "${config.game_id}下载进度: $progress")
        // If another launch has replaced currentGameId, this download keeps recording progress but
        // no longer reaches its listener.
        if (GameManager.currentGameId == config.game_id) {
            listener?.onProgress(progress)
        }
        GameManager.gameProgress[config.game_id] = progress
    }

    override fun onSuccess(indexUri: String) {
        LogUtils.debugTagged("GameManager", "下载完成" + config.game_id)
        GameManager.gameProgress.remove(config.game_id)
        // An empty URI means index.html was not found, so it is reported as an error.
        if (indexUri.isEmpty()) {
            onError(IllegalStateException("index not found"))
            return
        }
        if (config.game_id == GameManager.currentGameId) {
            listener?.onSuccess(indexUri)
            GameManager.currentGameId = ""

            LogUtils.debugTagged("GameManager", indexUri)
            GameManager.launchGameActivity(context, indexUri,config.game_id, "landscape" == config.orientation)
        }
    }

    override fun onError(error: Throwable) {
        LogUtils.errorWithThrowable("GameManager", "下载错误" + config.game_id, error)
        if (GameManager.currentGameId == config.game_id) {
            listener?.onError(error)
            GameManager.currentGameId = ""
        }
        GameManager.gameProgress.remove(config.game_id)
    }
}
