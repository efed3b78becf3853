/*
 * Keeps one process-wide instance over the AudioManager and reports the music stream's volume as a
 * fraction of its maximum.
 */
package com.norsalix.bike.bullet.photo.frame.editor.volume;

import android.content.Context;
import android.media.AudioManager;

/**
 * The device's media volume, from 0 to 1.
 */
public class VolumeMonitor {

    /**
     * Null until init runs; each init call replaces it.
     */
    private static VolumeMonitor instance;
    private final AudioManager audioManager;

    private VolumeMonitor(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void init(Context context) {
        // The audio service is looked up from the application context, not from the context passed
        // in.
        instance = new VolumeMonitor(context.getApplicationContext());
    }

    public static VolumeMonitor getInstance() {
        return instance;
    }

    public float getDeviceVolume() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For example, 6 of a maximum of 15 gives 0.4; a maximum of 0 or less returns 0 instead of
        // dividing by zero.
        return max <= 0 ? 0f : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
    }
}
