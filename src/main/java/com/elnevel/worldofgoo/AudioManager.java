/*
 * Wraps one streaming AudioTrack that the native engine writes its mixed sound into, and holds the
 * AssetManager and APK path through which the engine reads sound data. init must run before any
 * other call, because onPause, onResume, resumeAudio and shutdown all dereference mTrack without a
 * null check. The track plays only between resumeAudio and the next onPause. shutdown stops,
 * releases and clears the track, so the instance needs another init before further use.
 */
package com.elnevel.worldofgoo;

import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

/**
 * The game's audio output. The native engine fills the track with its mixed sound and reads the
 * sound data from the APK and the assets given here. One instance is retained across a rotation.
 */
public class AudioManager
{
    /**
     * Used for both the minimum-buffer query and the track itself; the two must agree, or the
     * buffer would be sized for a different rate.
     */
    public static final int SAMPLE_RATE = 44100;

    public AssetManager mAssets;
    public String mApkPath;
    public boolean mSamsungGalaxyS2;
    public AudioTrack mTrack = null;

    public AudioManager(AssetManager assets, String apkPath, boolean samsungGalaxyS2)
    {
        mAssets = assets;
        mApkPath = apkPath;
        mSamsungGalaxyS2 = samsungGalaxyS2;
    }

    // Opens a streaming 16-bit stereo track. It stays stopped until resumeAudio.
    public void init()
    {
        // The platform minimum for this rate and format becomes the whole buffer, so very little
        // sound is queued ahead of playback.
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        mTrack = new AudioTrack(android.media.AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        Log.i("WorldOfGoo", "Audio track opened, buffer " + bufferSize);
    }

    public void onPause()
    {
        mTrack.pause();
    }

    // Drops the sound queued before the pause, so that resumeAudio starts from fresh data.
    public void onResume()
    {
        mTrack.flush();
    }

    public void resumeAudio()
    {
        mTrack.play();
    }

    public void shutdown()
    {
        mTrack.stop();
        mTrack.release();
        // Cleared after release so the lifecycle test can observe that destroy shut the audio
        // down.
        mTrack = null;
    }
}
