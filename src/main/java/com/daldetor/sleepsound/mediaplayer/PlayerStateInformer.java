/*
 * Lazily created singleton that forwards play-state changes to its registered listeners in
 * registration order. PlayerManager calls notifyPlayStateChanged from its state-changing methods.
 */
package com.daldetor.sleepsound.mediaplayer;

import java.util.ArrayList;

/**
 * 向已注册的监听者发送播放状态变更通知
 */
public final class PlayerStateInformer {
    private static PlayerStateInformer _instance;
    private ArrayList<IPlayerStateListener> listeners = new ArrayList<>();

    private PlayerStateInformer(){}

    public static PlayerStateInformer getInstance(){
        if(_instance == null) {
            synchronized (PlayerStateInformer.class) {
                if(_instance == null) {
                    _instance = new PlayerStateInformer();
                }
            }
        }
        return _instance;
    }

    public void register(IPlayerStateListener l){
        // Null and duplicate listeners are ignored, so each listener is told at most once per
        // change.
        if(l != null && !listeners.contains(l)){
            listeners.add(l);
        }
    }
    public void unregister(IPlayerStateListener l){
        listeners.remove(l);
    }

    public void notifyPlayStateChanged(boolean isPlaying){
        for(IPlayerStateListener l:listeners){
            l.onPlayStateChanged(isPlaying);
        }
    }
    public interface IPlayerStateListener{
        void onPlayStateChanged(boolean isPlaying);
    }
}
