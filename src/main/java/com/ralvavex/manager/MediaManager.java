/*
 * Plays one voice at a time through a single static MediaPlayer: each play call releases the
 * previous player, creates a new one, and starts it when asynchronous preparation finishes.
 */
package com.ralvavex.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ralvavex.utils.KLLog;

/**
 * 语音播放，全局只用一个 MediaPlayer，新的播放会替换正在播放的
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    public static void playSound(Context context, String filePath) {
        playSound(context, filePath, null);
    }

    public static void playSound(Context context, String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        // Releasing first stops any voice that is still playing and frees its player before the
        // field is replaced.
        release();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.setDataSource(filePath);
            // prepareAsync returns at once and playback begins in onPrepared; an exception during
            // setup is only logged, and that player never starts.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            KLLog.e("playSound Exception " + e);
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Setting the field to null makes a second release do nothing.
            mMediaPlayer = null;
        }
    }
}
