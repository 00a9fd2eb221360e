/*
 * Sets up shared sound playback when the application process starts. It creates one SoundPool and
 * loads six raw sounds into it, storing each sample ID in a map keyed by an integer parsed from a
 * string resource. Activities get the pool and the map through the getters and play a sound by
 * looking up its key, as the quiz activity does for its touch and game-over sounds.
 */
package com.priberia.quickmaths;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;

import com.twitter.sdk.android.core.Twitter;

import java.util.HashMap;

public class MathsApplication extends Application {

    /**
     * Created in onCreate with room for six sounds playing at once.
     */
    private SoundPool soundPool;
    /**
     * Maps a parsed resource key to the sample ID that SoundPool.load returned.
     */
    private HashMap<Integer, Integer> sounds;

    public SoundPool getSoundPool() {
        return soundPool;
    }

    public HashMap<Integer, Integer> getSounds() {
        return sounds;
    }

    public void setSoundPool(SoundPool soundPool) {
        this.soundPool = soundPool;
    }

    public void setVolume(float volume) {
    }

    public void setSounds(HashMap<Integer, Integer> sounds) {
        this.sounds = sounds;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Twitter.initialize(this);
        a.l.a_2.k(this);
        // initialize sound
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        //create sound hash
        sounds = new HashMap<Integer, Integer>();
        // A key string that is not numeric throws NumberFormatException here. If two keys parse to
        // the same number, the later put replaces the earlier entry. Loading is asynchronous, so a
        // sample may not play until its load finishes.
        sounds.put(Integer.parseInt(getString(R.string.touch_key)), soundPool.load(this, R.raw.touch, 1));
        sounds.put(Integer.parseInt(getString(R.string.typewiter_key)), soundPool.load(this, R.raw.typewriter_key, 1));
        sounds.put(Integer.parseInt(getString(R.string.correct_key)), soundPool.load(this, R.raw.right, 1));
        sounds.put(Integer.parseInt(getString(R.string.wrong_key)), soundPool.load(this, R.raw.fail2, 1));
        sounds.put(Integer.parseInt(getString(R.string.gameover_key)), soundPool.load(this, R.raw.gong, 1));
        sounds.put(Integer.parseInt(getString(R.string.levelcomplete_key)), soundPool.load(this, R.raw.applause, 1));
        //Getting the user sound settings
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        float actualVolume = (float) audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Fraction of the music stream's current volume against its maximum; for example, 5 of 15
        // gives about 0.33.
        float volume = actualVolume / maxVolume;
        setVolume(volume);
        // Called once for each sample that finishes loading, whatever its status; it stores the
        // same pool and map again through the setters.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                setSoundPool(soundPool);
                setSounds(sounds);
            }

        });
    }
}
