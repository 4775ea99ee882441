/*
 * Plays one bundled message sound through a shared SoundPool of up to four streams. The sample is
 * loaded on first use and played from memory afterwards.
 */
package com.torvenex.util;

import android.content.Context;
import android.media.SoundPool;

import com.torvenex.R;

public class SoundPoolUtil {
    /**
     * 单例
     */
    private static SoundPoolUtil instance;

    private Context context=null;

    private SoundPool sp=null;

    private int currStreamId=-1;

    /**
     * The message sound's sample: 0 until its load starts, and playable once messageSoundLoaded.
     */
    private int messageSoundId=0;

    private boolean messageSoundLoaded=false;

    private SoundPoolUtil(Context context){
        this.context=context;
        sp = new SoundPool.Builder()
                .setMaxStreams(4) //同时播放的最大流数
                .build();
    }

    /**
     * The first caller's context is kept and used for loading; contexts passed later are ignored.
     */
    public static SoundPoolUtil getInstance(Context context){
        if(instance == null){
            instance = new SoundPoolUtil(context);
        }
        return instance;
    }

    public void playMessageSound(){
        if (messageSoundLoaded) {
            // Full left and right volume, priority 1, no loop, normal rate.
            currStreamId = sp.play(messageSoundId, 1f, 1f, 1, 0, 1f);
            return;
        }
        // A non-zero id without the loaded flag means a load has already started, so no second
        // load or listener is set up.
        if (messageSoundId != 0) {
            return;
        }
        // SoundPool loads asynchronously: the first call plays once the sample has loaded.
        sp.setOnLoadCompleteListener((pool, sampleId, status) -> {
            // Status 0 means success; only then is the sample marked playable and played.
            messageSoundLoaded = status == 0;
            if (messageSoundLoaded) {
                currStreamId = pool.play(sampleId, 1f, 1f, 1, 0, 1f);
            }
        });
        messageSoundId = sp.load(context, R.raw.message, 1);
    }
}
