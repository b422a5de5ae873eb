/*
 * Keeps a map from raw resource id to SoundPool sound id, so each sound is loaded once and then
 * played by its resource id.
 */
package support;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * 用 SoundPool 播放 raw 目录下的短音效，按资源 id 播放。
 */
public class SoundPlayer {
    private final Context context;
    private final SoundPool soundPool;
    private final Map<Integer, Integer> soundIds = new HashMap<>();

    public SoundPlayer(Context context) {
        this.context = context;
        // Up to four sounds can play at once, and USAGE_GAME marks them as game sound effects.
        soundPool = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
    }

    public void load(int resId) {
        soundIds.put(resId, soundPool.load(context, resId, 1));
    }

    public void play(int resId) {
        Integer soundId = soundIds.get(resId);
        if (soundId != null) {
            // Plays at full volume on both channels with priority 1, no looping and normal rate;
            // ids that were never loaded are skipped. SoundPool loads asynchronously, so a play
            // call right after load may stay silent.
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    public void release() {
        soundPool.release();
    }
}
