/*
 * Maintains a single ongoing media notification whose custom layout shows a title, a subtitle, a
 * cover and a play/pause button. The first updatePlayState builds the notification, creating a
 * channel on Android O and later, and posts it; later calls edit the cached RemoteViews in place
 * and repost them under the same id. Tapping the notification opens MainActivity, while the button
 * sends the app's own play-state broadcast. cancelNotification removes the notification and drops
 * the cached object, so the next update rebuilds it from scratch.
 */
package com.daldetor.sleepsound.mediaplayer.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.daldetor.sleepsound.Constant;
import com.daldetor.sleepsound.MainActivity;
import com.daldetor.sleepsound.R;

public class CustomNotificationManager {
    private static CustomNotificationManager _instance;
    /**
     * One fixed id, so every notify replaces the same notification and cancel removes it.
     */
    int NOTIFICATION_ID = 1;
    String channel_id = "channel_sleep2";
    String channel_name = "Sleep Sound 2";
    NotificationManager manager = null;
    Notification notification = null;

    private CustomNotificationManager() {

    }

    public static CustomNotificationManager getInstance() {
        if (_instance == null) {
            synchronized (CustomNotificationManager.class) {
                _instance = new CustomNotificationManager();
            }
        }
        return _instance;
    }

    public void updatePlayState(Context context, boolean isPlaying, String title, String singer) {
        try {
            // The cached notification decides the path: null means it was never built or has been
            // cancelled since.
            if (null == notification) {
                sendNotification(context, isPlaying, title, singer);
            } else {
                updateView(context, isPlaying, title, singer);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void updatePlayStatus(Context context, boolean isPlaying){
        try {
            // Changes only the button icon; before the first updatePlayState the notification is
            // null, and the resulting exception is caught and printed.
            notification.contentView.setImageViewResource(
                    R.id.playStatus,
                    isPlaying ? R.mipmap.ic_notification_playing : R.mipmap.ic_notification_paused);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(NOTIFICATION_ID, notification);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void createNotificationChannel(Context context) {
        // The channel id must match the one passed to Notification.Builder in
        // getChannelNotification, or the notification has no valid channel.
        NotificationChannel channel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_HIGH);
        getManager(context).createNotificationChannel(channel);
    }

    private NotificationManager getManager(Context context) {
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public void cancelNotification(Context context){
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
        notification = null;
    }

    private Notification.Builder getChannelNotification(Context context, PendingIntent appIntent) {
        // Not auto-cancelled, so a tap opens the app and leaves the notification in place.
        return new Notification.Builder(context, channel_id)
                .setSmallIcon(R.drawable.icon_launcher)
                .setContentIntent(appIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setOngoing(true);
    }

    /**
     * Same settings for versions before O, where no channel is needed.
     */
    private NotificationCompat.Builder getNotification_25(Context context, PendingIntent appIntent) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_launcher)
                .setContentIntent(appIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setOngoing(true);
    }

    private void sendNotification(Context context, boolean isPlaying, String title, String singer) throws NullPointerException {
        // Request code 1 here and 2 for the button broadcast keep the two PendingIntents apart;
        // CLEAR_TOP brings an existing MainActivity forward instead of stacking a new one.
        PendingIntent appIntent = PendingIntent.getActivity(context, 1,
                // 点击远程controller跳到还是App
                new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context);
            Notification.Builder builder = getChannelNotification(context, appIntent);
            notification = builder.build();
            // initNotification writes into notification.contentView, so it must run after build
            // has assigned the field and before notify posts it.
            initNotification(context, isPlaying, title, singer);
            getManager(context).notify(NOTIFICATION_ID, notification);
            return;
        }
        NotificationCompat.Builder builder = getNotification_25(context, appIntent);
        notification = builder.build();
        initNotification(context, isPlaying, title, singer);
        getManager(context).notify(NOTIFICATION_ID, notification);
    }

    /**
     * initNotification 之前需要确保build已经传递给了notification（就是使用build才构造了那个对象）
     */
    private void initNotification(Context context, boolean isPlaying, String title, String singer) throws NullPointerException {
        try {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);

            // FLAG_UPDATE_CURRENT lets a rebuilt notification reuse and refresh the existing
            // broadcast PendingIntent instead of creating another.
            Intent intentPlay = new Intent(Constant.BROADCAST_UPDATE_PLAY_STATE);// 返回的是自定义的广播，而不是原生的
            PendingIntent pi_play = PendingIntent.getBroadcast(context, 2, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.playStatus, pi_play);//暂停播放

            remoteViews.setTextViewText(R.id.title, title);
            remoteViews.setTextViewText(R.id.singer, singer);
            remoteViews.setImageViewResource(R.id.cover, R.drawable.icon_launcher);
            remoteViews.setImageViewResource(R.id.playStatus,
                    isPlaying ? R.mipmap.ic_notification_playing : R.mipmap.ic_notification_paused);
            // updateView and updatePlayStatus later edit this same RemoteViews object.
            notification.contentView = remoteViews;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新通知
     */
    private void updateView(Context context, boolean isPlaying, String title, String singer) {
        try {
            // Edits the views set up by initNotification and reposts the same object under
            // NOTIFICATION_ID so the system redraws it.
            RemoteViews remoteViews = notification.contentView;
            remoteViews.setTextViewText(R.id.title, title);
            remoteViews.setTextViewText(R.id.singer, singer);
            remoteViews.setImageViewResource(R.id.cover, R.mipmap.ic_launcher);
            remoteViews.setImageViewResource(R.id.playStatus,
                    isPlaying ? R.mipmap.ic_notification_playing : R.mipmap.ic_notification_paused);
            getManager(context).notify(NOTIFICATION_ID, notification);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }catch (Exception ea){
            ea.printStackTrace();
        }

    }
}
