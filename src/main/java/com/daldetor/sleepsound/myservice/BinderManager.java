/*
 * Singleton that binds to BootService and keeps its MyBinder in a shared field, so any caller can
 * drive playback without holding a connection of its own. Binding is asynchronous: the binder is
 * filled in by onServiceConnected some time after bind, and cleared by unbind or a disconnect.
 * Every forwarding method first checks the binder for null, and when it is null quietly returns a
 * default (false, 0, the recommend player type or an empty list) instead of failing. Calls made
 * before the connection completes therefore do nothing.
 */
package com.daldetor.sleepsound.myservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.daldetor.sleepsound.Constant;
import com.daldetor.sleepsound.models.Item;

import java.util.ArrayList;

// binder 管理类,所有的操作都是通过操作这个类中的 binder 变量
public final class BinderManager {
    /**
     * Null until onServiceConnected runs, and again after unbind or a disconnect; every forwarding
     * method tests this before using it.
     */
    public BootService.MyBinder binder = null;
    private static BinderManager _instance;
    private BinderManager() { }
    /**
     * The instance is created on the first call and reused after that.
     */
    public static BinderManager getInstance() {
        if (_instance == null) {
            synchronized (BinderManager.class) {
                if (_instance == null) {
                    _instance = new BinderManager();
                }
            }
        }
        return _instance;
    }

    public void bind(Context context) {
        Intent intent = new Intent(context, BootService.class);
        // BIND_AUTO_CREATE creates BootService if it is not already running, so bind alone is
        // enough to start it.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public void unbind(Context context) {
        context.unbindService(conn);
        // An unbind reports no disconnection, so the binder is dropped here.
        binder = null;
    }

    /**
     * The same connection object must be passed to both bindService and unbindService; unbind only
     * works because it reuses this field.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because BootService.onBind returns a MyBinder in this process; a dead
            // binder is ignored and the field stays null.
            if (service.isBinderAlive()) {
                binder = (BootService.MyBinder) service;
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public boolean addPlayItem(String type, Item item) {
        if (binder != null) {
            return binder.addPlayItem(type, item);
        }
        return false;
    }

    public void play(String type, Item playingItem) {
        if (binder != null) {
            binder.play(type, playingItem);
        }
    }

    public void resume() {
        if (binder != null) {
            binder.resume();
        }
    }

    public void pause() {
        if (binder != null) {
            binder.pause();
        }
    }

    public void stop(String item) {
        if (binder != null) {
            binder.stop(item);
        }
    }

    /**
     * Reports 0 while not connected, which is also what the service returns when it has no player.
     */
    public float getVolume(String id) {
        if (binder != null) {
            return binder.getVolume(id);
        }
        return 0;
    }

    public void setVolume(String item, float volume) {
        if (binder != null) {
            binder.setVolume(item, volume);
        }
    }

    public boolean isPlaying() {
        if (binder != null) {
            return binder.isPlaying();
        }
        return false;
    }

    public void clear() {
        if (binder != null) {
            binder.clear();
        }
    }

    public void release() {
        if (binder != null) {
            binder.release();
        }
    }

    public String getPlayerType() {
        if (binder != null) {
            return binder.getPlayerType();
        }
        // Default used while not connected, matching the service's own initial type.
        return Constant.TYPE_PLAYER_RECOMMEND;
    }

    public ArrayList<Item> getPlaylist() {
        if (binder != null) {
            // This returns the service's own list object, so changes to it show up in the service;
            // when disconnected, a fresh empty list is returned on each call.
            return binder.getPlaylist();
        }
        return new ArrayList<>();
    }

    public void setPlaylist(ArrayList<Item> playlist) {
        if (binder != null) {
            binder.setPlaylist(playlist);
        }
    }

}
