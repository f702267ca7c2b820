/*
 * Holds the process-wide state for fetching and starting web games. That state is a shared library
 * archive, per-game packages unpacked under filesDir/games/<id>, and an info.json per game that
 * records its installed version. launchGame either opens a page directly or hands off to
 * GameUpdateTask, which ensures the library, compares versions, downloads the package, updates
 * info.json and resolves the index URI. Concurrent requests are merged through three shared
 * collections, and currentGameId names the one game whose callbacks reach the caller.
 */
package com.garvera.winner.ui.game

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.garvera.winner.common.bean.GameInfo
import com.garvera.winner.common.bean.HomeConfigBean.HomeConfig
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.http.DownloadRequest
import com.garvera.winner.common.rx.RunnableScheduler
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.utils.StreamUtils
import com.garvera.winner.config.ConfigConstants
import com.garvera.winner.config.ConfigManager
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader

/**
 * 游戏管理器
 *
 * 负责游戏的下载、更新、加载和启动
 * 采用单例模式，确保全局唯一实例
 */
object GameManager {
    private val gson = Gson()
    /**
     * A game id stays here from launchGame until its download succeeds or fails. isGameLoading and
     * the duplicate-launch check rely on this.
     */
    internal val gameProgress = mutableMapOf<String, Int>()
    /**
     * Keyed by package URL. GamePkgDownloadListener looks the entry up on every event, so
     * replacing it redirects the rest of a running download.
     */
    internal val downloadListeners = mutableMapOf<String, DownloadRequest.DownloadListener>()
    /**
     * While this set is non-empty a library download is under way, and later callers join the set
     * instead of starting another download.
     */
    internal val libDownloadListeners = mutableSetOf<DownloadRequest.DownloadListener>()
    /**
     * 当前正在加载的游戏id
     */
    internal var currentGameId = ""

    /**
     * 游戏加载回调接口
     */
    interface GameLoadCallback {
        fun onProgress(progress: Int)
        fun onSuccess(indexUri: String)
        fun onError(throwable: Throwable)
    }

    /**
     * Returns a file URI for games/<gameId>/index.html, or an empty string when that page is
     * absent.
     */
    internal fun findLocalGameUri(context: Context, gameId: String): String {
        LogUtils.debugTagged("GameManager", "从本地加载游戏")

        val gamesDir = File(context.filesDir, "games")
        if (!gamesDir.exists()) {
            gamesDir.mkdir()
        }

        val gameDir = File(gamesDir, "$gameId/index.html")
        if (!gameDir.exists()) {
            return ""
        }
        return Uri.fromFile(gameDir)?.toString() ?: ""
    }

    internal fun downloadGameFromNetwork(
        context: Context,
        url: String,
        gameId: String,
        listener: DownloadRequest.DownloadListener
    ) {
        // A download for this URL is already running. The new listener replaces the old one, so
        // only the latest caller is notified and no second request is made.
        if (downloadListeners.containsKey(url)) {
            downloadListeners[url] = listener
            return
        }
        LogUtils.debugTagged("GameManager", "从网络下载游戏$gameId")
        downloadListeners[url] = listener

        val downloadTmpFile = File(context.cacheDir, "$gameId.lgp")
        var libFile = File(context.filesDir, "game_libs.lgp")
        ApiClient.getApiService().download(url).startDownload(
            downloadTmpFile.absolutePath,
            GamePkgDownloadListener(
                url,
                libFile,
                context,
                gameId,
                downloadTmpFile
            )
        )
    }

    internal fun readLocalGameInfo(context: Context, gameId: String): GameInfo {
        val gamesDir = File(context.filesDir, "games")
        if (!gamesDir.exists()) {
            gamesDir.mkdir()
        }

        var gameInfo = File(gamesDir, "$gameId/info.json")
        // A missing or unparsable info.json, or one that parses to null, yields a default
        // GameInfo.
        val localGameInfo = try {
            (FileReader(gameInfo).use { gson.fromJson(it, GameInfo::class.java) } ?: GameInfo())
        } catch (e: Exception) {
            GameInfo()
        }
        LogUtils.debugFormatted(
            "GameManager",
            "读取本地游戏信息",
            gameId,
            localGameInfo.game_id,
            localGameInfo.version
        )
        return localGameInfo
    }

    internal fun saveLocalGameInfo(context: Context, gameInfo: GameInfo) {
        LogUtils.debugTagged("GameManager", "更新本地游戏信息")

        val gamesDir = File(context.filesDir, "games")
        if (!gamesDir.exists()) {
            gamesDir.mkdir()
        }

        val localGameInfoFile = File(gamesDir, "${gameInfo.game_id}/info.json")
        try {
            // Errors, including a missing games/<id> folder that FileOutputStream cannot open, are
            // logged and not rethrown.
            StreamUtils.copy(
                ByteArrayInputStream(gson.toJson(gameInfo).toByteArray()),
                FileOutputStream(localGameInfoFile), true, 1024
            )
        } catch (e: Exception) {
            LogUtils.errorWithThrowable("GameManager", "update info error", e)
        }
    }

    internal fun downloadGameLibrary(
        context: Context,
        listener: DownloadRequest.DownloadListener
    ) {
        val gamesDir = File(context.filesDir, "games")
        if (!gamesDir.exists()) {
            gamesDir.mkdir()
        }

        var libFile = File(context.filesDir, "game_libs.lgp")
        val gameLibUrl = ConfigManager.getInstance().getAppConfig().gameLibUrl

        // Joins a running download; GameLibDownloadListener will notify this listener when it
        // ends.
        if (libDownloadListeners.size > 0) {
            libDownloadListeners.add(listener)
            return
        }

        libDownloadListeners.add(listener)
        try {
            // An existing game_libs.lgp is taken as complete without any check, and a failed
            // download deletes it.
            if (!libFile.exists()) {
                LogUtils.debugTagged("GameManager", "下载游戏库")
                ApiClient.getApiService().download(gameLibUrl).startDownload(
                    libFile.absolutePath,
                    GameLibDownloadListener(libFile)
                )
            } else {
                for (l in libDownloadListeners) {
                    l.onSuccess()
                }
                libDownloadListeners.clear()
            }
        } catch (e: Exception) {
            // Exceptions thrown while starting the download, or by a listener's onSuccess in the
            // branch above, delete the library file and go to every queued listener.
            libFile.delete()
            for (l in libDownloadListeners) {
                l.onError(e)
            }
            libDownloadListeners.clear()
        }
    }

    /**
     * 预加载游戏
     */
    fun preloadGame(context: Context, config: HomeConfig) {
        // A package download for this URL is already running, from a preload or an update, so
        // nothing new is scheduled.
        if (downloadListeners.containsKey(config.pkg_url)) {
            return
        }
        RunnableScheduler.runOnIoThread(GamePreloadTask(context, config))
    }

    /**
     * 更新并加载游戏
     */
    fun updateAndLoadGame(context: Context, config: HomeConfig, listener: GameLoadCallback) {
        RunnableScheduler.runOnIoThread(GameUpdateTask(context, config, listener))
    }

    /**
     * 启动游戏
     * 
     * 如果配置了游戏包（version > 0 且 pkg_url 非空），则先下载再启动游戏，
     * 否则直接按配置的 url 启动游戏
     */
    fun launchGame(context: Context, config: HomeConfig, listener: GameLoadCallback?) {
        if (!config.enable) {
            return
        }
        LogUtils.debugTagged("GameManager", "准备启动游戏" + config.game_id)
        if (currentGameId == config.game_id) {
            return
        }
        currentGameId = config.game_id

        // currentGameId is set before this check. A download still running from an earlier launch
        // of this game therefore reports again to the callback that launch created, and this
        // call's listener is not used.
        if (gameProgress.containsKey(config.game_id)) {
            return
        }
        gameProgress[config.game_id] = 0

        // For example, version 2 with a pkg_url goes through GameUpdateTask, while version 0 or an
        // empty pkg_url opens config.url directly.
        if (config.version > 0 && !config.pkg_url.isNullOrEmpty()) {
            LogUtils.debugTagged("GameManager", "下载并启动游戏" + config.game_id)
            updateAndLoadGame(context, config, GameLaunchCallback(config, listener, context))
            return
        }
        LogUtils.debugTagged("GameManager", "直接进入游戏")
        // The direct path never downloads, so the loading state is cleared and the listener gets
        // an empty URI before the activity starts.
        gameProgress.remove(config.game_id)
        currentGameId = ""
        listener?.onSuccess("")

        launchGameActivity(context, config.url, config.game_id, "landscape" == config.orientation)
    }
    
    /**
     * 检查游戏是否正在加载
     */
    fun isGameLoading(config: HomeConfig): Boolean {
        // Both conditions must hold, so a game still downloading after another launch became
        // current reports false.
        return gameProgress.containsKey(config.game_id) && currentGameId == config.game_id
    }
    
    /**
     * 获取游戏加载进度
     */
    fun getLoadProgress(config: HomeConfig): Int {
        return gameProgress[config.game_id] ?: 0
    }
    
    /**
     * 启动游戏Activity
     * 
     * @param gameId 游戏ID
     * @param landscape 是否为横屏游戏
     */
    internal fun launchGameActivity(context: Context, url: String, gameId: String, landscape: Boolean) {
        LogUtils.debugTagged("GameManager", "启动游戏$gameId")
        // The URL, whether a local file URI or a configured address, goes through buildH5Url
        // before it is passed to AppWebViewActivity.
        context.startActivity(
            Intent(context, AppWebViewActivity::class.java)
                .putExtra("url", ConfigConstants.H5Urls.buildH5Url(url))
                .putExtra("game_id", gameId)
                .putExtra("landscape", landscape)
        )
        if ("luckytree" == gameId) {
            AppPreferences.getInstance().putBoolean("luckytree_played", true)
        }
    }

    /**
     * 清除游戏的加载状态
     */
    fun removeGame(config: HomeConfig) {
        // Clears currentGameId whichever game it names. A download that is still running keeps
        // updating progress but stops reaching its listener.
        try {
            LogUtils.debugTagged("GameManager", "删除游戏")
            gameProgress.remove(config.game_id)
            currentGameId = ""
        } catch (_: Exception) {}
    }
}
