/*
 * Mixes several audio players keyed by item id, each with its own volume, and tracks one overall
 * play state. play creates and starts a player and records its volume, pause and resume act on
 * every player together, and stop removes one player and falls back to STOPPED when none remain.
 * State changes are broadcast through the PlayerStateInformer singleton so listeners can refresh.
 */
package com.daldetor.sleepsound.mediaplayer;

import android.content.Context;

import com.daldetor.sleepsound.models.Item;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放管理，用于白噪音播放：
 *  1、允许多个一起播放，并且可分别加入播放器，添加删除播放
 *  2、能分别设置音量
 */
public final class PlayerManager {

    private Map<String, Player> players = new HashMap<>();
    private PLAYSTATE playstate;

    private Map<String,Float> volumes = new HashMap<>();
    public PlayerManager() {
        playstate = PLAYSTATE.STOPPED;
    }

    public void play(Context context,Item item){
        // 初始化+setvolume()，保存到list,更新播放状态，通知状态刷新, 保存音量到map
        float volume = 1.0f*item.volume/100;
        final Player player = play(context, item.url, volume);
        volumes.put(item.id,volume);
        // A repeated id replaces the earlier entry in both maps, and releases the earlier player.
        Player earlier = this.players.put(item.id, player);
        if (earlier != null) earlier.release();
        playstate = PLAYSTATE.PLAYING;
        PlayerStateInformer.getInstance().notifyPlayStateChanged(true);
    }

    private Player play(Context context,String url,float vol){
        Player player = new Player();
        player.play(context, url,vol);
        player.setVolume(vol);
        return player;
    }

    public void resume() {
        for (Object o : players.keySet().toArray()) {
            players.get(o).resume();
        }
        playstate = PLAYSTATE.PLAYING;
        PlayerStateInformer.getInstance().notifyPlayStateChanged(true);
    }

    public void pause() {
        for (Object o : players.keySet().toArray()) {
            players.get(o).pause();
        }
        playstate = PLAYSTATE.PAUSE;
        PlayerStateInformer.getInstance().notifyPlayStateChanged(false);
    }

    public void stop(String id) {
        Player p = players.get(id);
        if(p != null)p.release();
        players.remove(id);
        volumes.remove(id);
        // The state drops to STOPPED, and listeners are told, only once the last player is gone;
        // stopping one of several players leaves the state unchanged.
        if(players.size() == 0){
            playstate = PLAYSTATE.STOPPED;
            PlayerStateInformer.getInstance().notifyPlayStateChanged(false);
        }
    }

    public float getVolume(String id){
        try {
            // An unknown id gives a null Float whose unboxing throws, so the method returns 0 in
            // that case.
            return volumes.get(id);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public void setVolume(String id,float vol) {
        // The volume is stored even when no player exists for the id; the NullPointerException
        // from the missing player is caught.
        volumes.put(id,vol);
        try {
            players.get(id).setVolume(vol);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return playstate == PLAYSTATE.PLAYING;
    }

    public PLAYSTATE getPlaystate(){
        return playstate;
    }

    /**
     * Unlike release, clear leaves the stored volumes in place.
     */
    public void clear() {
        for (Object o : players.keySet().toArray()) {
            players.get(o).release();
        }
        players.clear();

        playstate = PLAYSTATE.STOPPED;
        PlayerStateInformer.getInstance().notifyPlayStateChanged(false);
    }

    public void release() {
        volumes.clear();
        for (Object o : players.keySet().toArray()) {
            players.get(o).release();
        }
        players.clear();
        playstate = PLAYSTATE.STOPPED;
        PlayerStateInformer.getInstance().notifyPlayStateChanged(false);
    }

    public int getPlayerNum(){
        return players.size();
    }

    public enum PLAYSTATE {
        PLAYING, PAUSE, STOPPED
    }
}
