/*
 * Plays short raw-resource sounds through one SoundPool that allows five streams at once. Each
 * resource is loaded on its first request and played when loading finishes; later requests for the
 * same resource play its stored sound id directly.
 */
package com.daldetor.sleepsound.mediaplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

public class CustomSoundPool {
    private SoundPool soundPool = null;
    // Sound ids by raw resource, so each sound is loaded once.
    private final SparseIntArray sounds = new SparseIntArray();
    public CustomSoundPool(){
        init();
    }

    public void init(){
        // API 21 and later use the builder to set media usage and music content type; older
        // versions use the deprecated constructor on the music stream.
        if(Build.VERSION.SDK_INT >= 21){
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(5) // 同时最多有多少个流播放
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .build();
        }else {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
        }
    }

    /**
     * 注意：新版本的SoundPool播放前，先加载到内存
     * @param ctx
     * @param res : 资源文件夹res/raw里面的id
     */
    public void playSound(Context ctx,int res){
        // SparseIntArray.get returns 0 for a missing key, so 0 means the resource has not been
        // requested yet.
        if(soundPool != null && sounds.get(res) != 0) {
            soundPool.play(sounds.get(res),1,1,1,0,1);
        } else if(soundPool != null) {
            // 填入音频文件的id
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // 音频id、左声道、右声道、优先级、是否循环播放(0为不循环)、速率(1的值表示正常速率，2表示两倍速率)
                    soundPool.play(sampleId,1,1,1,0,1);
                }
            });
            sounds.put(res, soundPool.load(ctx,res,1));
        }
    }

    public void destroy(){

    }
}
