/*
 * Service that owns the single PlayerManager and exposes it through MyBinder, so bound clients can
 * play, pause, stop and mix sounds. The player is created in onCreate and released and nulled in
 * onDestroy; each binder method checks it for null first. Binder calls set the shared fields type,
 * playingItem and playlists, and the notification updates read them back to choose what the
 * notification shows. A registered receiver toggles play and pause when the play-state broadcast
 * arrives, keeping the player and the notification in step.
 */
package com.daldetor.sleepsound.myservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.daldetor.sleepsound.Constant;
import com.daldetor.sleepsound.R;
import com.daldetor.sleepsound.mediaplayer.PlayerManager;
import com.daldetor.sleepsound.mediaplayer.notification.CustomNotificationManager;
import com.daldetor.sleepsound.models.Item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BootService extends Service {

    public SimpleDateFormat dateFormat = null;
    public PlayerManager playerManager = null;
    public Item playingItem = null;
    public ArrayList<Item> playlists = new ArrayList<>();
    /**
     * Only the two actions registered in onCreate arrive here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constant.BROADCAST_UPDATE_PLAY_STATE)) {
                if (playerManager == null) {
                    return;
                }

                // Toggles between the two states: playing becomes paused with a paused
                // notification, paused becomes playing. Any other player state is left unchanged.
                if (playerManager.getPlaystate() == PlayerManager.PLAYSTATE.PLAYING) {
                    playerManager.pause();
                    CustomNotificationManager.getInstance().updatePlayStatus(BootService.this, false);
                }
                else if (playerManager.getPlaystate() == PlayerManager.PLAYSTATE.PAUSE) {
                    playerManager.resume();
                    CustomNotificationManager.getInstance().updatePlayStatus(BootService.this, true);
                }
            }
            else if (action.equals(Intent.ACTION_TIME_TICK)) {
                // The formatter is created on the first minute tick and reused afterwards.
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("HH:mm");
                }
                dateFormat.format(System.currentTimeMillis());
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MyBinder, but as an inner class every one of them works on this
        // service's shared fields and player.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 创建 PlayerManager
        playerManager = new PlayerManager();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.BROADCAST_UPDATE_PLAY_STATE);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // The receiver stays registered for the service's whole life and is unregistered first
        // thing in onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);

        CustomNotificationManager.getInstance().cancelNotification(BootService.this);

        super.onDestroy();
        // Nulling the player makes any later binder call fall through its null check instead of
        // touching a released player.
        playerManager.release();
        playerManager = null;
    }

    // 更新播放状态
    public void updateNotificationPlayState() {
        if (playerManager == null) {
            return;
        }

        // 以下这些只适用于通知栏
        if (type.equals(Constant.TYPE_PLAYER_RECOMMEND)) {
            CustomNotificationManager.getInstance().updatePlayState(this, playerManager.isPlaying(), playingItem.title, getString(R.string.title_recommend));
        }
        else {
            CustomNotificationManager.getInstance().updatePlayState(this, playerManager.isPlaying(), getString(R.string.playing_sounds), getString(R.string.title_recommend));
        }
    }

    // 更新播放状态 播放|暂停
    public void updateNotificationPlayStatus() {
        if (playerManager != null) {
            CustomNotificationManager.getInstance().updatePlayStatus(this, playerManager.isPlaying());
        }
    }

    /**
     * Set by addPlayItem and play, read by updateNotificationPlayState and getPlayerType.
     */
    public String type = Constant.TYPE_PLAYER_RECOMMEND;
    public class MyBinder extends Binder {

        /**
         * The type is recorded even when there is no player. A paused player is resumed before the
         * new item starts, so every sound plays together. Always returns true.
         */
        public boolean addPlayItem(String type, Item item) {
            BootService.this.type = type;
            if (playerManager != null) {
                if (playerManager.getPlaystate() == PlayerManager.PLAYSTATE.PAUSE) {
                    playerManager.resume();
                }
                playerManager.play(BootService.this, item);

                updateNotificationPlayState();
            }

            return true;
        }

        /**
         * Stores the item before playing so that updateNotificationPlayState can read its title.
         */
        public void play(String type, Item playingItem) {
            BootService.this.type = type;
            BootService.this.playingItem = playingItem;
            if (playerManager != null) {
                playerManager.play(BootService.this, playingItem);
                updateNotificationPlayState();
            }
        }

        public void pause() {
            if (playerManager != null) {
                playerManager.pause();
            }

            // Called even without a player; updateNotificationPlayStatus does its own null check.
            updateNotificationPlayStatus();
        }

        public void resume() {
            if (playerManager != null) {
                playerManager.resume();
            }

            updateNotificationPlayStatus();
        }

        public void stop(String id) {
            if (playerManager != null) {
                playerManager.stop(id);
                // While other players are still running, the notification is refreshed; when the
                // last one stops, it is removed.
                if (playerManager.getPlayerNum()   > 0) {
                    updateNotificationPlayState();
                }
                else {
                    CustomNotificationManager.getInstance().cancelNotification(BootService.this);
                }
            }
        }

        public float getVolume(String id) {
            if (playerManager != null) {
                return playerManager.getVolume(id);
            }
            return 0;
        }

        public void setVolume(String id, float volume) {
            if (playerManager != null) {
                playerManager.setVolume(id, volume);
            }
        }

        public boolean isPlaying() {
            if (playerManager != null) {
                return playerManager.isPlaying();
            }
            return false;
        }

        public void clear() {
            if (playerManager != null) {
                playerManager.clear();
            }

            // The notification is cancelled even when there is no player.
            CustomNotificationManager.getInstance().cancelNotification(BootService.this);
        }

        public void release() {
            if (playerManager != null) {
                playerManager.release();
            }

            CustomNotificationManager.getInstance().cancelNotification(BootService.this);
        }

        public String getPlayerType() {
            return type;
        }

        public ArrayList<Item> getPlaylist() {
            // Returns the live list, not a copy.
            return playlists;
        }

        public void setPlaylist(ArrayList<Item> playlist) {
            // A null argument is replaced with an empty list, so getPlaylist never returns null.
            if (playlist != null) {
                BootService.this.playlists = playlist;
            }
            else {
                BootService.this.playlists = new ArrayList<>();
            }
        }
    }

}
