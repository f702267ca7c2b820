/*
 * Plays short sound effects from the app's assets through one shared MediaPlayer. play checks the
 * audio_switch preference, reuses or recreates the player, loads the asset and prepares it
 * asynchronously, and the prepared listener then starts playback. Turning the switch off releases
 * the player, and the next allowed play builds a new one.
 */
package com.garvera.winner.common.datetime;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;

import java.io.IOException;

/**
 * 音频管理类
 */
public class SoundManager {

    private SoundManager() {
        initPlayer();
    }

    private static class SoundManagerHolder {
        /**
         * Created on the first getInstance call, when the holder class is initialised.
         */
        private static SoundManager instance = new SoundManager();
    }

    public static SoundManager getInstance() {
        return SoundManagerHolder.instance;
    }

    private MediaPlayer player;


    private void initPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        setupListeners();
    }

    /**
     * Needed because release sets player to null.
     */
    private void ensurePlayer(){
        if (player == null) {
            initPlayer();
        }
    }

    /**
     * 销毁播放器
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Returns the player to its idle state so that setDataSource can be called again after an
     * earlier sound.
     */
    private void reset() {
        if (player != null) {
            player.reset();
        }
    }

    private void setupListeners() {
        player.setOnPreparedListener(this::onPrepared);
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                LogUtils.debug("SoundManager what =" + i + " extra=" + i1);
                // Returning false makes MediaPlayer also call the completion listener after the
                // error.
                return false;
            }
        });
        player.setOnCompletionListener(SoundManager::onCompletion);
    }


    private void onPrepared(MediaPlayer mediaPlayer) {
        LogUtils.debug("SoundManager prepared");
        // Runs when prepareAsync finishes and starts whatever was last prepared.
        player.start();
    }

    private static void onCompletion(MediaPlayer mediaPlayer) {
        // 播放完毕
    }

    /**
     * 播放音频
     *
     * @param fileName 音频文件名
     */
    public void play(String fileName) {
        // The switch counts as on when the preference was never saved.
        boolean audioSwitch = AppPreferences.getInstance().getBoolean("audio_switch", true);
        if (!audioSwitch) {
            //音效开关关闭，停止播放
            release();
            return;
        }

        ensurePlayer();
        AssetManager assetManager = AppGlobals.getApplication().getAssets();
        try {
            reset();
            // fileName is relative to the audio folder inside the assets.
            AssetFileDescriptor descriptor = assetManager.openFd("audio/" + fileName);
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
