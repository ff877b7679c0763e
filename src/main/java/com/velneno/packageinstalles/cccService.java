/*
 * Runs as a foreground service that creates its notification channel, posts one ongoing
 * notification, and removes it when destroyed. Binding is not offered.
 */
package com.velneno.packageinstalles;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class cccService extends Service {
    public final String channelId = "test_yxsr";
    public final String groupKey = "test_yxsrg";
    /**
     * startForeground rejects an id of 0, so this must stay non-zero.
     */
    public final int notificationId = 666;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means bindService clients never get a connection.
        return null;
    }

    @Override
    public final void onCreate() {
        // 创建通知渠道
        NotificationChannel channel = new NotificationChannel(
                channelId,
                "Test",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription("测试");
        // Creating a channel whose id already exists does not make a new channel. It only updates
        // the name and description.
        getSystemService(NotificationManager.class).createNotificationChannel(channel);

        // 创建通知
        Notification notification = new Notification.Builder(this, channelId)
                .setContentTitle("Test")
                .setContentText("测试")
                .setSmallIcon(R.drawable.ic_default_app_icon)
                .setTicker("Ticker")
                .setOngoing(true) // 持续显示
                .setAutoCancel(false) // 点击后不消失
                .setVisibility(Notification.VISIBILITY_SECRET) // 锁屏不显示
                .setPriority(Notification.PRIORITY_DEFAULT) // 默认优先级
                .setGroup(groupKey) // 分组标识
                .build();

        // 启动前台服务
        startForeground(notificationId, notification);

    }

    @Override
    public final void onDestroy() {
        stopForeground(true); // 移除通知
        super.onDestroy();
    }
}
