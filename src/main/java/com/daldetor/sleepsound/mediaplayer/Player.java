/*
 * Wraps one MediaPlayer that is prepared asynchronously and started from the prepared listener.
 * prepared and paused are shared between that listener and pause/resume: each call records the
 * wish in paused, and only touches the MediaPlayer once prepared is true. release() resets both
 * flags, and play() calls it first, so a new sound starts unpaused.
 */
package com.daldetor.sleepsound.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one sound in a loop: an android.resource:// uri of a bundled sound or a downloaded file's
 * path. pause() before the sound is prepared keeps it from starting once it is.
 */
public class Player {
    private MediaPlayer mediaPlayer;
    private boolean prepared = false;
    private boolean paused = false;

    public void play(Context context, String url, float volume) {
        // Frees any previous player first, so one Player plays at most one sound.
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, Uri.parse(url));
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (!paused) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If the source cannot be set, prepared stays false and pause/resume leave the player
            // alone.
            e.printStackTrace();
        }
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void pause() {
        paused = true;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        paused = false;
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        paused = false;
    }
}
