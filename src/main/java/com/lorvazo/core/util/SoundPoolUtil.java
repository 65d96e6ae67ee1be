/*
 * Keeps a single SoundPool for the app's click sound. It is created lazily, under the class lock,
 * from the application context, so no activity is held by the singleton.
 */
package com.lorvazo.core.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.lorvazo.niu.R;

/**
 * 点击音效
 *
 * Loads the click sound once into a SoundPool; play() is silent until loading has finished or
 * when ConstantUtil.OPEN_CLICK_MUSIC is off.
 */
public class SoundPoolUtil {
    private static SoundPoolUtil mInstance;

    private SoundPool mSoundPool;
    private int mClickSoundId;

    private SoundPoolUtil(Context context) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // Up to four clicks can overlap; beyond that the pool stops the stream with the lowest
        // priority.
        mSoundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
        // The load priority is 1; the returned sample id is what play uses later.
        mClickSoundId = mSoundPool.load(context, R.raw.click, 1);
    }

    public static synchronized SoundPoolUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SoundPoolUtil(context.getApplicationContext());
        }
        return mInstance;
    }

    public void play() {
        if (ConstantUtil.OPEN_CLICK_MUSIC) {
            // Full volume on both channels, priority 0, no loop and a normal rate of 1.0.
            mSoundPool.play(mClickSoundId, 1, 1, 0, 0, 1);
        }
    }
}
