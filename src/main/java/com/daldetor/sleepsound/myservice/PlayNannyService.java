/*
 * Service that keeps the app alive in the background: on API 26 and above it promotes itself to
 * the foreground with a fixed notification, then binds BootService through BinderManager on every
 * version. The binding lasts for this service's life and is released in onDestroy. Since onBind
 * returns null, clients cannot bind to this service itself.
 */
package com.daldetor.sleepsound.myservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.daldetor.sleepsound.R;

public class PlayNannyService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // API>=26 创建前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_NONE keeps the channel silent and unobtrusive; API 26 requires a channel
            // before a notification can be posted.
            NotificationChannel notificationChannel = new NotificationChannel("channel_sleep1", "WhiteNoise", NotificationManager.IMPORTANCE_NONE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(PlayNannyService.this, "channel_sleep1");

            Intent intent = new Intent();
            // The intent targets no component and the flags are 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            Notification notification = notificationBuilder
                    .setSmallIcon(R.drawable.icon_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.app_name))
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .build();
            // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all action.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            startForeground(2, notification);
        }

        // Runs on every API level, not only when the service went to the foreground.
        BinderManager.getInstance().bind(this);
    }

    @Override
    public void onDestroy() {
        // Unbinding first also nulls BinderManager's binder, so later calls through it do nothing.
        BinderManager.getInstance().unbind(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
